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
     * Package-private, so it is reached only through LicenseFileConfig$Builder in this package.
     * The name is applied only when it is non-null and non-empty; otherwise the "MelneTix" default
     * stays. licenseId and extJson are never set here and remain null.
     */
    LicenseFileConfig(LicenseFileConfig$Builder builder){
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
}
