/*
 * A plain record for one intruder entry: its file name and path, a time value, an address and the
 * device model.
 */
package com.security.mymodule;

public class IntruderEntry {

    public String fileName;

    public String path;

    public long time;

    public String address;

    public String deviceModel;
}
