/*
 * Lists the cache modules, and each constant carries the int code that DistributeCache uses as its
 * array slot.
 */
package kd.fi.pa.common.cache;

/**
 * 分布式缓存的模块划分，对于不同的场景需要制定不同的缓存模块
 */
public enum IDataCacheModule {
    FSA(0),
    RSA(1),
    SDD(2),
    EBA(3),
    PA(4);
    int code;

    IDataCacheModule(int code){
        this.code = code;
    }

    public int getCode() {
        return code;
    }
    /**
     * Maps a code back to its constant: 3 gives EBA, and any code outside 0 to 4 gives null.
     * Because it is an instance method, it has to be called on some existing constant.
     */
    public IDataCacheModule getIDataCacheModuleByIntCode(int code){
        switch (code){
            case 0:
                return FSA;
            case 1:
                return RSA;
            case 2:
                return SDD;
            case 3:
                return EBA;
            case 4:
                return PA;
            default:
                return null;
        }

    }
}
