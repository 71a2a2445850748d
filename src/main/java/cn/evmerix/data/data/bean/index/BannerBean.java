/*
 * Holds one banner's image and its link parameters. UrlParamsBean keeps type, url, name and id,
 * all as text.
 */
package cn.evmerix.data.data.bean.index;

import cn.evmerix.data.data.bean.goods.ImageBean;

public class BannerBean {


    /**
     * url_params : {"type":"url","name":"bb"}
     * image : {"id":"0"}
     * id : 1
     */

    public UrlParamsBean url_params;
    public ImageBean image;

    public static class UrlParamsBean {
        /**
         * type : url
         * name : bb
         */
        public String type;
        public String url;
        public String name;
        public String id;
    }
}
