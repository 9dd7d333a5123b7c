/*
 * Codes the required dimensions organization, period and account as the strings "0", "1" and "2".
 */
package kd.fi.pa.enums;

/**
 * 维度必要性
 */
public enum DimensionNecessityEnum
{
    ORG("0"),
    PERIOD("1"),
    ACCOUNT("2");
    private final String code;

    DimensionNecessityEnum(String code){
        this.code=code;
    }

    public String getCode(){
        return code;
    }
    /**
     * The null check must come first because switching on a null String throws
     * NullPointerException; any unlisted code returns null.
     */
    public static DimensionNecessityEnum getEnum(String code) {
        if (code == null) {
            return null;
        }
        switch (code) {
            case "0":
                return DimensionNecessityEnum.ORG;
            case "1":
                return DimensionNecessityEnum.PERIOD;
            case "2":
                return DimensionNecessityEnum.ACCOUNT;
        }
        return null;
    }
}
