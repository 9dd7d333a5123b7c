/*
 * Reflection helpers built on commons-beanutils BeanUtilsBean2: one shared instance per context
 * class loader, field lookup by annotation through a class and its superclasses, dynamic getter
 * and setter calls, and class loading and construction by name or argument values.
 * getAnnotationFields scans a single class, and getAllNestedAnnotationFields and
 * getFirstAnnotationField build on it. Lookup helpers mostly return null on failure, while the
 * constructor and class-loading helpers wrap failures in IllegalArgumentException.
 */
package kd.fi.pa.utils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.beanutils.BeanUtilsBean2;
import org.apache.commons.beanutils.ContextClassLoaderLocal;

public class IDataBeanUtil extends BeanUtilsBean2 {
    /**
     * ContextClassLoaderLocal keeps one instance per thread context class loader, created lazily
     * by initialValue; setInstance replaces it only for the current loader.
     */
    private static final ContextClassLoaderLocal<IDataBeanUtil> BEANS_BY_CLASSLOADER = new ContextClassLoaderLocal<IDataBeanUtil>() {
        @Override
        protected IDataBeanUtil initialValue() {
            return new IDataBeanUtil();
        }
    };

    public static IDataBeanUtil getInstance() {
        return BEANS_BY_CLASSLOADER.get();
    }

    public static void setInstance(IDataBeanUtil newInstance) {
        BEANS_BY_CLASSLOADER.set(newInstance);
    }

    /**
     * 获取Bean类所有字段（包括多级继承父类）
     */
    public <A> Field[] getAllNestedFields(Class targetBean) {
        List<Field> fieldList = new ArrayList<>();
        Field[] currentBeanFields;
        // Walks from the given class up to Object, whose superclass is null; subclass fields come
        // first and private and static fields are included.
        while (targetBean!=null){
            if((currentBeanFields = targetBean.getDeclaredFields())!=null)
                fieldList.addAll(Arrays.asList(currentBeanFields));
            targetBean = targetBean.getSuperclass();
        }
        return fieldList.toArray(new Field[0]);
    }

    /**
     * 获取Bean类指定注释的所有字段（包括多级继承父类）
     */
    public <A extends Annotation> Field[] getAllNestedAnnotationFields(Class targetBean, Class<A> annotationClass){
        // Null inputs give null, but a class chain with no matching field gives an empty array.
        if(targetBean == null || annotationClass == null){
            return null;
        }
        List<Field> fieldList = new ArrayList<>();
        Field[] currentBeanFields;
        while (targetBean!=null){
            if((currentBeanFields = getAnnotationFields(targetBean, annotationClass))!=null)
                fieldList.addAll(Arrays.asList(currentBeanFields));
            targetBean = targetBean.getSuperclass();
        }
        // When no level has matching fields, the result is an empty array.
        return fieldList.toArray(new Field[0]);
    }

    /**
     * 获取Bean类指定注释的所有字段（不包括多级继承父类）
     */
    public <A extends Annotation> Field[] getAnnotationFields(Class targetBean, Class<A> annotationClass){
        if(targetBean == null || annotationClass == null){
            return null;
        }
        Field[] fields = targetBean.getDeclaredFields();
        // A class with no declared fields gives null, not an empty array.
        if(fields == null || fields.length<1){
            return null;
        }
        // A scratch array sized for all declared fields collects the matches; with 5 fields of
        // which 2 are annotated, i ends at 2 and two fields are copied out.
        fields = new Field[fields.length];
        int i=0;
        for(Field field : targetBean.getDeclaredFields()){
            // Only annotations retained at runtime are visible here.
            if(field.isAnnotationPresent(annotationClass)){
                fields[i++] = field;
            }
        }
        Field[] result = null;
        if(i>0){
            result = new Field[i];
            System.arraycopy(fields,0,result,0,i);
        }
        return result;
    }

    /**
     * 获取Bean类指定注释的第一个字段（不包括多级继承父类）
     */
    public <A extends Annotation> Field getFirstAnnotationField(Class targetBean, Class<A> annotationClass){
        // The first match in getDeclaredFields order, which the JVM does not promise to be
        // declaration order.
        Field[] fields = getAnnotationFields(targetBean,annotationClass);
        if(fields==null || fields.length<1){
            return null;
        }
        return fields[0];
    }

    /**
     * 获取对象object属性propertyName的值
     *
     * @param sourceObj    要取值的对象  必须包含getXXX的方法
     * @param propertyName 要取的对象对应的属性名称
     * @return 返回属性值, 如果异常, 返回null
     */
    public static Object invokeGetMethod(Object sourceObj, String propertyName) {
        if (sourceObj == null || propertyName == null) {
            return null;
        }
        try {
            // Only public methods, inherited ones included, are found, and the name is joined as
            // given, so "Name" finds getName; a missing method or one that throws both give null.
            Method method = sourceObj.getClass().getMethod("get" + propertyName);
            return method.invoke(sourceObj);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * 调用对象object属性propertyName的setter动态方法. 如果有传参也给传过去
     *
     * @param sourceObj    要赋值的对象  必须包含setter的方法
     * @param propertyName 要赋值的对象对应的属性名称
     * @return 返回setter方法的调用结果, 如果异常, 返回null
     */
    public static Object invokeSetMethod(Object sourceObj, String propertyName, Object... params) {
        if (sourceObj == null || propertyName == null) {
            return null;
        }
        try {
            Class<?>[] classes = null;
            if(params !=null && params.length>0){
                classes = new Class[params.length];
                for(int i=0; i<params.length; i++){
                    // Parameter types are the arguments' runtime classes and getMethod needs an
                    // exact match, so an Integer argument does not find a setter taking int, and a
                    // null argument fails; both end in null.
                    classes[i] = params[i].getClass();
                }
            }
            Method method = sourceObj.getClass().getMethod("set" + propertyName, classes);
            // A void setter also returns null, so null does not by itself mean failure.
            return method.invoke(sourceObj, params);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * 获取类obj的名称为methodName的方法
     * @param srcClass 源代码类，目标类
     * @param methodName 方法名
     * @return 返回method 如果有异常, 返回null
     */
    public static Method getMethod(Class srcClass, String methodName) {
        if (srcClass == null || methodName == null) {
            return null;
        }
        try {
            // Finds only public methods with no parameters.
            return srcClass.getMethod(methodName);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * 获取对象object的名称为methodName的方法
     * @param sourceObj 源代码对象
     * @param methodName 方法名
     * @return 返回method 如果有异常, 返回null
     */
    public static Method getMethod(Object sourceObj, String methodName) {
        if (sourceObj == null) {
            return null;
        }
        return getMethod(sourceObj.getClass(), methodName);
    }

    /**
     * 获取类的指定参数类型的构造方法
     * @param clazz 源代码类，目标类
     * @param parameterTypes 类型集合：Class<String>[]
     * @return Constructor方法对象
     */
    public static <T> Constructor<T> getConstructor(Class<T> clazz, Class ...parameterTypes) {
        try {
            return clazz.getConstructor(parameterTypes);
        } catch (Exception ex) {
            // A missing constructor is reported as IllegalArgumentException naming the class and
            // the requested types.
            throw new IllegalArgumentException(String.format("Class[%s] not support parameterTypes[%s] Constructor!",clazz,Arrays.toString(parameterTypes)),ex);
        }
    }

    /**
     * 获取指定类Class的实例实现
     * @param classType 指定类：Class<T>
     * @param objects 构造参数的实际值集合
     * @return 类的实例化结果：T
     */
    public static <T> T getClassNewInstance(Class<T> classType,Object ...objects) {
        if(classType==null){
            return null;
        }
        T result;
        try {
            if(objects!=null && objects.length>0) {
                Class[] paramTypes =  new Class[objects.length];
                for(int i=0; i< objects.length; i++){
                    // Same exact runtime-type matching as invokeSetMethod; a null argument causes
                    // a NullPointerException that is rethrown as IllegalArgumentException.
                    paramTypes[i] = objects[i].getClass();
                }
                result = IDataBeanUtil.getConstructor(classType, paramTypes).newInstance(objects);
            }else{
                // Without arguments the no-argument constructor is used, and its failure is
                // wrapped the same way.
                result = classType.newInstance();
            }
        } catch (Exception ex) {
            throw new IllegalArgumentException(String.format("Class[%s] not support parameterTypes[%s] Constructor!",classType,Arrays.toString(objects)),ex);
        }
        return result;
    }

    /**
     * 按类全名称获取指定类Class
     * @param classFullName 类的全名称
     * @return 类：Class<T>
     */
    public static <T> Class<T> getClassByName(String classFullName) {
        if(classFullName==null){
            return null;
        }
        Class<T> result;
        try {
            // Loads and initializes the class through the defining loader of IDataBeanUtil; the
            // cast is unchecked, so a wrong T shows up only where the class is used.
            result = (Class<T>) Class.forName(classFullName);
        } catch (Exception ex) {
            throw new IllegalArgumentException(String.format("Invalid Class Name: %s",classFullName),ex);
        }
        return result;
    }
    /**
     * 获取指定类Class
     * @param valueArray 传入的对象数组DAO
     * @param accessIndex 第几个值作为类全名称
     * @return 类：Class<T>
     */
    public static <T> Class<T> getClassByName(Object[] valueArray,int accessIndex) {
        // The element at accessIndex, read by IDataValueUtil.getString, is used as the class name.
        return IDataBeanUtil.getClassByName(IDataValueUtil.getString(valueArray,accessIndex));
    }

}
