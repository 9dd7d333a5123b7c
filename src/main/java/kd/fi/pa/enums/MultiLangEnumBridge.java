package kd.fi.pa.enums;

import kd.bos.dataentity.resource.ResManager;

/**
 * 枚举多语言文本
 */
public class MultiLangEnumBridge {
    private final String description;
    private final String resourceID;
    private final String systemType;

    /**
     * All three values go unchanged to ResManager.loadKDString on every call.
     */
    public MultiLangEnumBridge(String description, String resourceID, String systemType) {
        this.description = description;
        this.resourceID = resourceID;
        this.systemType = systemType;
    }

    /**
     * Loaded on each call, so the text follows the current language.
     */
    public String loadKDString() {
        return ResManager.loadKDString(description, resourceID, systemType);
    }
}
