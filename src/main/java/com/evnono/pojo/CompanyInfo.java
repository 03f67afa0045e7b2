/*
 * Holds a company's numeric code, its name in two forms and a logo as a JDBC Blob, exposed through
 * getters and setters whose names differ in case from the fields.
 */
package com.evnono.pojo;

import java.sql.Blob;

/*
    公司信息
 */
public class CompanyInfo {
    private int CompanyCode;
    private String CompanyName;
    private String CompanyEnglish;
    /**
     * Kept as a java.sql.Blob reference rather than as a byte array.
     */
    private Blob CompanyLogo;

    public int getCompanycode(){
        return this.CompanyCode;
    }
    public void setCompanycode(int companyCode){
        this.CompanyCode = companyCode;
    }

    public String getCompanyname() {
        return this.CompanyName;
    }
    public void setCompanyname(String companyName) {
        this.CompanyName = companyName;
    }
    public String getCompanyenglish() {
        return this.CompanyEnglish;
    }
    public void setCompanyenglish(String companyEnglish) {
        this.CompanyEnglish = companyEnglish;
    }
    public Blob getCompanylogo() {
        return this.CompanyLogo;
    }
    public void setCompanylogo(Blob companyLogo) {
        this.CompanyLogo = companyLogo;
    }


}
