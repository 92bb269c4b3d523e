/*
 * Holds a bundle offer as eight strings. Price, discounted and discountedPrice stay as unparsed
 * text, so any numeric or yes/no reading of them is done by callers.
 */
package com.vallerix.elearning.testprep.mentric.Data;

public class Bundledata {
    public String courseid,bundles,bundleId,type,price,discounted,discountedPrice,features;

    public Bundledata(String courseid, String bundles, String bundleId, String type,  String price,  String discounted,  String discountedPrice,String features) {
        this.courseid = courseid;
        this.bundles = bundles;
        this.bundleId = bundleId;
        this.type = type;
        this.price= price;
        this.discounted= discounted;
        this.discountedPrice= discountedPrice;
        this.features=features;
    }
}
