package cn.evmerix.data.data.bean.index;

/**
 * url_params is "" (open the article), "item/&lt;id&gt;" or "custom/&lt;url&gt;"; mobile is the
 * article HTML.
 */
public class NewsBean {
    public int id;
    public String name;
    public String url_params;
    public String mobile;
}
