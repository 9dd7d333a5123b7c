/*
 * Stand-in for the platform's close callback: the plug-in told when an opened form closes, and the action id.
 */
package kd.bos.form;

import kd.bos.form.plugin.AbstractFormPlugin;

public class CloseCallBack {
    private final AbstractFormPlugin plugin;
    private final String actionId;

    public CloseCallBack(AbstractFormPlugin plugin, String actionId) {
        this.plugin = plugin;
        this.actionId = actionId;
    }

    public String getActionId() {
        return actionId;
    }
}
