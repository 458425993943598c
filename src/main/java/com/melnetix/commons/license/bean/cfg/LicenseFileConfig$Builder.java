package com.melnetix.commons.license.bean.cfg;

/**
 * Fields are package-private and read directly by the LicenseFileConfig constructor. Each build()
 * call makes a new config from the current values, and unset fields stay null.
 */
public final class LicenseFileConfig$Builder{    
    String productVersion;	        
    String melnetixEdition;
    String melneTixName;
    String filePath;
    String mode;
    String fileContent;    
    
    /**
     * 设置产品版本号
     *
     * @param productVersion 产品版本号
     */
    public LicenseFileConfig$Builder productVersion(String productVersion) {
        this.productVersion = productVersion;
        return this;
    }
  
    public LicenseFileConfig$Builder filePath(String filePath){
        this.filePath = filePath;
        return this;
    }
    
    public LicenseFileConfig$Builder mode(String fileModel){
        this.mode = fileModel;
        return this;
    }
    
    public LicenseFileConfig build() {
        return new LicenseFileConfig(this);
    }

	public LicenseFileConfig$Builder melnetixEdition(String melnetixEdition) {
		this.melnetixEdition = melnetixEdition;
		return this;
	}

	/**
	 * A null or empty name here leaves the built config with the "MelneTix" default.
	 */
	public LicenseFileConfig$Builder melneTixName(String melneTixName) {
		this.melneTixName = melneTixName;
		return this;
	}
	
	/**
     * 文件内容
     *
     * @param fileContent 文件内容
     */
    public LicenseFileConfig$Builder fileContent(String fileContent) {
        this.fileContent = fileContent;
        return this;
    }
	
}
