package templatemodel;

/**
 * A DX template as the page protocol names it: name, version as text and download url
 * (template/TemplateConverter maps it to and from DXTemplateItem).
 */
public class TemplateInfo {
    public String name;
    public String version;
    public String templateUrl;
}
