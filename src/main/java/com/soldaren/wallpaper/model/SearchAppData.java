/*
 * Holds one app entry from a search: its name, icon, description, Android install link, package
 * and market. The getters and setters are plain field access with no checks, defaults or derived
 * values, so any field that was never set reads as null.
 */
package com.soldaren.wallpaper.model;

public class SearchAppData {
    private String name;
    private String icon;
    private String desp;
    private String android_install_url;
    private String pkg;
    private String market;
    
    public String getAndroid_install_url() {
        return android_install_url;
    }
    
    public String getDesp() {
        return desp;
    }
    
    public String getIcon() {
        return icon;
    }
    
    public String getMarket() {
        return market;
    }
    
    public String getName() {
        return name;
    }
    
    public String getPkg() {
        return pkg;
    }
    
    public void setAndroid_install_url(String android_install_url) {
        this.android_install_url = android_install_url;
    }
    
    public void setDesp(String desp) {
        this.desp = desp;
    }
    
    public void setIcon(String icon) {
        this.icon = icon;
    }
    
    public void setMarket(String market) {
        this.market = market;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setPkg(String pkg) {
        this.pkg = pkg;
    }
}
