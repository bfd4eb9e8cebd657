/*
 * Holds two ad-filter switches, a banner flag and an instl flag, read from an XML document that is
 * downloaded in the background each time init is called. init stores the context, then an
 * AsyncTask builds a query URL from string resources and app details, parses the reply with dom4j,
 * and sets each flag to true only when its element's text is exactly "1". When the task ends,
 * successful or not, the registered listener receives both flags. The getters return whatever has
 * been loaded so far, which is false until a download succeeds.
 */
package com.rallalix.detectivemaster.modules.ad;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.rallalix.detectivemaster.R;
import com.rallalix.detectivemaster.util.SystemUtil;

import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 广告过滤器
 * 通过在线配置控制广告过滤器的开关
 */
public class AdsFilter {

    /**
     * Called once per init, on the main thread after the background work ends, even when the
     * download or parse threw.
     */
    private AdsFilterListener listener;

    public interface AdsFilterListener{
        void filterInited(boolean BANNER_FILTER_ENABLED, boolean INSTL_FILTER_ENABLED);
    }

    public void setOnAdsFilterListener(AdsFilterListener listener){
        this.listener = listener;
    }

    /**
     * Written on the AsyncTask's worker thread and read from other threads. If a load fails they
     * keep their previous value, which is false at first.
     */
    private volatile boolean BANNER_FILTER_ENABLED = false;
    private volatile boolean INSTL_FILTER_ENABLED = false;

    private static String XML_ELEMENT_NAME_BANNER = "banner_filter";
    private static String XML_ELEMENT_NAME_INSTL = "instl_filter";

    private Context context;

    private static AdsFilter filter ;

    private AdsFilter(){

    }

    /**
     * Synchronized, so concurrent first calls still share one lazily created instance.
     */
    public synchronized static AdsFilter getInstance(){
        if(filter == null){
            filter = new AdsFilter();
        }
        return filter;
    }

    /**
     * The context is kept in a field because getUrl reads it later from the worker thread.
     */
    public void init(Context context){
        this.context = context;

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    URL url = new URL(getUrl());
                    Log.i("LOAD ADS FILTER URL",getUrl());
                    URLConnection conn = url.openConnection();
                    InputStream is = conn.getInputStream();
                    SAXReader reader = new SAXReader();
                    // 不解析外部实体
                    reader.setEntityResolver(new EntityResolver() {
                        @Override
                        public InputSource resolveEntity(String publicId, String systemId) {
                            // Any external entity reference resolves to empty text, so the parser
                            // reads only the downloaded stream.
                            return new InputSource(new StringReader(""));
                        }
                    });
                    Document document = reader.read(is);
                    Element root = document.getRootElement();
                    if (root != null) {
                        Element banner_filter = root.element(XML_ELEMENT_NAME_BANNER);
                        if(banner_filter != null)
                        {
                            // Only the exact text "1" enables the flag; "0", "1" with surrounding
                            // whitespace, or any other text disables it. A missing element leaves
                            // the flag unchanged.
                            BANNER_FILTER_ENABLED = banner_filter.getStringValue().equals("1");
                            Log.i("LOAD ADS FILTER BANNER",String.valueOf(BANNER_FILTER_ENABLED));
                        }
                        Element instl_filter = root.element(XML_ELEMENT_NAME_INSTL);
                        if(instl_filter!= null){
                            INSTL_FILTER_ENABLED = instl_filter.getStringValue().equals("1");
                            Log.i("INSLT ADS FILTER BANNER",String.valueOf(INSTL_FILTER_ENABLED));
                        }
                    }

                } catch (Exception e) {
                    // Network, parse and resource errors are only printed. A flag set before the
                    // failure keeps its new value and the other keeps its old one.
                    e.printStackTrace();

                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // A listener set after this point still misses this result; it only sees the next
                // init.
                if(listener != null)
                    listener.filterInited(BANNER_FILTER_ENABLED,INSTL_FILTER_ENABLED);
            }

        }.execute();

    }

    /**
     * Produces the resource base URL followed by the query appname, version, platform=android and
     * channel, with each value appended as-is.
     */
    private String getUrl(){
        StringBuilder stringBuilder = new StringBuilder(context.getString(R.string.ads_filter_url));
        stringBuilder.append("?appname=").append(context.getString(R.string.app_name_en));
        stringBuilder.append("&version=").append(SystemUtil.getApplicationVersion());
        stringBuilder.append("&platform=").append("android");
        stringBuilder.append("&channel=").append(SystemUtil.getChannel(context));

        return stringBuilder.toString();
    }

    public boolean isBANNER_FILTER_ENABLED(){
        // Every read is logged, so frequent callers produce one log line per call.
        Log.i("GET ADS FILTER BANNER",String.valueOf(BANNER_FILTER_ENABLED));
        return BANNER_FILTER_ENABLED;
    }

    public boolean isINSTL_FILTER_ENABLED(){
        Log.i("GET ADS FILTER INSTL",String.valueOf(INSTL_FILTER_ENABLED));
        return INSTL_FILTER_ENABLED;
    }

}
