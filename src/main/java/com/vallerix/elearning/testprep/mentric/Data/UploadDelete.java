/*
 * Pairs a server path with a local path, available both as public fields and through getters and
 * setters.
 */
package com.vallerix.elearning.testprep.mentric.Data;

public class UploadDelete {
    /**
     * Both fields are public, so the setters are not the only way the paths change.
     */
    public String server_path,local_path;

    //getter and setter methods


    public String getServer_path() {
        return server_path;
    }

    public void setServer_path(String server_path) {
        this.server_path = server_path;
    }

    public String getLocal_path() {
        return local_path;
    }

    public void setLocal_path(String local_path) {
        this.local_path = local_path;
    }

    public UploadDelete(String server_path, String local_path) {
        this.server_path=server_path;
        this.local_path=local_path;
    }
}
