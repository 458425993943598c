package com.melnetix.commons.license.bean.cfg;

/**
 * License文件配置
 */
public class LicenseFileConfig extends LicenseConfig {
    /**
     * License文件路径
     */
    private String filePath;

    /**
     * 文件获取模式
     */
    private String mode;

    /**
     * 文件内容
     */
    private String fileContent;
    
    /**
     * Package-private, so it is reached only through LicenseFileConfig.Builder in this package.
     * The name is applied only when it is non-null and non-empty; otherwise the "MelneTix" default
     * stays. licenseId and extJson are never set here and remain null.
     */
    LicenseFileConfig(Builder builder){
    	setMelnetixEdition(builder.melnetixEdition);
    	if(builder.melneTixName != null && !builder.melneTixName.isEmpty()){
    		setMelneTixName(builder.melneTixName);
    	}
    	setProductVersion(builder.productVersion);
    	
        this.setFilePath(builder.filePath);
        this.setMode(builder.mode);
        this.setFileContent(builder.fileContent);
    }
    
    /**
     * 获取文件路径.
     *
     * @return 文件路径
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * 设置文件路径.
     *
     * @param filePath 文件路径
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getFileContent() {
        return fileContent;
    }

    public void setFileContent(String fileContent) {
        this.fileContent = fileContent;
    }

    /**
     * fileContent is left out of the output. The parent fields are appended after the closing
     * brace.
     */
    @Override
    public String toString() {
        return "LicenseFileConfig{" +
                "filePath='" + filePath + '\'' +
                ", mode='" + mode + '\'' +
                "} " + super.toString();
    }

    /**
     * Fields are package-private and read directly by the LicenseFileConfig constructor. Each build()
     * call makes a new config from the current values, and unset fields stay null.
     */
    public static final class Builder{    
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
        public Builder productVersion(String productVersion) {
            this.productVersion = productVersion;
            return this;
        }
  
        public Builder filePath(String filePath){
            this.filePath = filePath;
            return this;
        }
    
        public Builder mode(String fileModel){
            this.mode = fileModel;
            return this;
        }
    
        public LicenseFileConfig build() {
            return new LicenseFileConfig(this);
        }

    	public Builder melnetixEdition(String melnetixEdition) {
    		this.melnetixEdition = melnetixEdition;
    		return this;
    	}

    	/**
    	 * A null or empty name here leaves the built config with the "MelneTix" default.
    	 */
    	public Builder melneTixName(String melneTixName) {
    		this.melneTixName = melneTixName;
    		return this;
    	}
	
    	/**
         * 文件内容
         *
         * @param fileContent 文件内容
         */
        public Builder fileContent(String fileContent) {
            this.fileContent = fileContent;
            return this;
        }
	
    }
}
