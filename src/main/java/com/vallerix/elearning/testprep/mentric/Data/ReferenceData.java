package com.vallerix.elearning.testprep.mentric.Data;

/**
 * One reference PDF of the course: the name shown and the full path of the file on the device.
 */
public class ReferenceData {
    public String name;
    /**
     * PdfView opens this with File, so it must be a file path.
     */
    public String path;

    public ReferenceData(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
