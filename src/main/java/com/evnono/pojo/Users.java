/*
 * Holds a user's profile: name, phone, a password code, an integer authority level, company names
 * and code, a data address string and a head photo string. Each field is set and read through
 * accessors with no validation, so an unset string is null and an unset int is 0.
 */
package com.evnono.pojo;

/*
    用户信息
 */

public class Users {

    private String username;
    private String userphone;
    /**
     * Stored exactly as set; nothing here hashes or masks the value.
     */
    private String passwordcode;
    /**
     * Authority is a bare int with no range check.
     */
    private int userauthority;
    private String companyname;
    private String companyenglish;
    private String englishcode;
    private int companycode;

    /**
     * Kept as an opaque string with no parsing or validation.
     */
    private String dataaddr;

    /**
     * The photo is held as a string rather than as bytes, so any encoding is up to the code that
     * sets it.
     */
    private String headphotostr;

    public String getHeadphotostr() {
        return headphotostr;
    }

    public void setHeadphotostr(String headphotostr) {
        this.headphotostr = headphotostr;
    }

    public String getUsername(){
        return this.username;
    }
    public void setUsername(String username){
        this.username=username;
    }

    public String getUserphone(){
        return this.userphone;
    }
    public void setUserphone(String userphone){
        this.userphone=userphone;
    }

    public String getPasswordcode(){
        return this.passwordcode;
    }
    public void setPasswordcode(String passwordcode){
        this.passwordcode=passwordcode;
    }

    public int getUserauthority(){
        return this.userauthority;
    }

    public void setUserauthority(int userauthority){
        this.userauthority=userauthority;
    }

    public String getCompanyname(){
        return this.companyname;
    }
    public void setCompanyname(String companyname){
        this.companyname=companyname;
    }

    public String getCompanyenglish(){
        return this.companyenglish;
    }

    public void setCompanyenglish(String companyenglish){
        this.companyenglish=companyenglish;
    }
    public String getEnglishcode() {
        return this.englishcode;
    }
    public void  setEnglishcode(String englishcode){
        this.englishcode=englishcode;
    }
    public int getCompanycode() {
        return this.companycode;
    }
    public void setCompanycode(int companycode){
        this.companycode=companycode;
    }

    public String getDataaddr() {
        return this.dataaddr;
    }

    public void setDataaddr(String dataaddr){
        this.dataaddr=dataaddr;
    }

}
