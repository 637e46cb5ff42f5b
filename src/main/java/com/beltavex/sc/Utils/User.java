/*
 * Holds the three strings and the bitmap shown in one ThreeColumn_ListAdapter row, set in the
 * constructor and read through getters.
 */
package com.beltavex.sc.Utils;

import android.graphics.Bitmap;

public class User {
    private String brandname;
    private String moleculename;
    private String category;
    /**
     * Package-private, unlike the other fields, so classes in this package can read or replace it
     * directly.
     */
    Bitmap image;

    public User(String brandname, String moleculename,String category,Bitmap img) {
        this.brandname = brandname;
        this.moleculename = moleculename;
        this.category = category;
        this.image=img;
    }

    public String getBrandname() { return brandname; }

    public String getMoleculename() {
        return moleculename;
    }
    public String getCategory() {
        return category;
    }
    public Bitmap getImage(){return image;}

}
