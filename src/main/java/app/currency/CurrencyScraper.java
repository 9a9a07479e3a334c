/*
 * Fetches country data from a flag web site and stores flag images on disk. HTML is read with
 * jsoup and images are decoded with the Android bitmap factory. searchCurrencyLink posts a country
 * name to homePage as a search form and returns the first result's link. downloadFlag expects an
 * href relative to homePage: it loads that page, takes its first image, fetches it through
 * downloadBitmap and writes it with saveBitmap into a directory, named after the country. All
 * network methods build their URLs from the mutable static homePage, so changing it redirects
 * every later request. Errors are caught inside each method rather than thrown to the caller.
 */
package app.currency;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class CurrencyScraper {
    // The flag site; Exchangerate sets it from the "flag_server" setting.
    public static String homePage = "http://country.911cha.com/";

    //Receive a country as parameter, submit it to the search page and return the link of the first result
    public static String searchCurrencyLink(String country) {
        // Any failure here (a bad URL, network error, or fewer than two matching divs in the page)
        // is caught, so callers get the failure text instead of an exception.
        try {
            //Create a URL connection to the search page
            URL url = new URL(homePage);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Caching is turned off, so every search goes to the server.
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64)" +
                                          " AppleWebKit/537.36 (KHTML, like Gecko) Chrome/62.0.3202.94 Safari/537.36");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            //Form parameter, simulates submitting the country search form
            String body = String.format("q=%s", URLEncoder.encode(country, "UTF-8"));
            // Output must be enabled before getOutputStream is called, otherwise HttpURLConnection
            // refuses to supply a request body.
            connection.setDoOutput(true);
            OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
            out.write(body);
            out.flush();
            // Closing the writer finishes the body before getResponseCode sends the request and
            // reads the status.
            out.close();
            // Any status other than 200 returns the same text as an exception, so the caller
            // cannot tell the two cases apart.
            if (connection.getResponseCode() == 200) {//response success
                // Index 1 takes the second div with class mcon; from it the first ul, its first li
                // and that item's first link. attr("href") returns the raw attribute, not a URL
                // resolved against the base URI.
                Element eleExchange = Jsoup.parse(connection.getInputStream(),
                        "utf-8", homePage).select("div.mcon").get(1).selectFirst("ul").selectFirst("li").selectFirst("a");
                return eleExchange.attr("href");
            } else
                return "Get page failed!";
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return "Get page failed!";
        }
    }
    /**
     * A new HashMap is built on every call, keyed by country name, with three-letter ISO 4217
     * currency codes as values; any name outside these 28 keys gives null.
     */
    public static Map<String, String> getCountryCodeMap() {
        Map<String, String> countryCodeMap = new HashMap<String, String>();
        countryCodeMap.put("中国", "CNY");
        countryCodeMap.put("美国", "USD");
        countryCodeMap.put("法国", "EUR");
        countryCodeMap.put("日本", "JPY");
        countryCodeMap.put("中国香港", "HKD");
        countryCodeMap.put("英国", "GBP");
        countryCodeMap.put("澳大利亚", "AUD");
        countryCodeMap.put("加拿大", "CAD");
        countryCodeMap.put("新西兰", "NZD");
        countryCodeMap.put("新加坡", "SGD");
        countryCodeMap.put("瑞士", "CHF");
        countryCodeMap.put("马来西亚", "MYR");
        countryCodeMap.put("俄罗斯", "RUB");
        countryCodeMap.put("南非", "ZAR");
        countryCodeMap.put("韩国", "KRW");
        countryCodeMap.put("阿联酋", "AED");
        countryCodeMap.put("阿曼", "OMR");
        countryCodeMap.put("丹麦", "DKK");
        countryCodeMap.put("瑞典", "SEK");
        countryCodeMap.put("挪威", "NOK");
        countryCodeMap.put("土耳其", "TRY");
        countryCodeMap.put("墨西哥", "MXN");
        countryCodeMap.put("泰国", "THB");
        countryCodeMap.put("中国澳门", "MOP");
        countryCodeMap.put("巴西", "BRL");
        countryCodeMap.put("中华台北", "TWD");
        countryCodeMap.put("印度", "INR");
        countryCodeMap.put("印度尼西亚","IDR");
        return countryCodeMap;
    }
    /**
     * 下载Bitmap
     */
    public static Bitmap downloadBitmap(String urlString){

        // Stays null if any step fails, and also when decodeStream cannot decode the bytes.
        Bitmap bitmap = null;
        InputStream is = null;

        try {
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // The stream is closed in finally so it is released whether decoding succeeded or not.
            if(is != null)
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return bitmap;
    }
    /**
     * 下载国旗
     */
    public static void downloadFlag(String  href,String path,String country){
        InputStream is=null;
        // Every exception in these steps is caught below and not rethrown, so the caller gets no
        // sign of whether a flag file was written.
        try {
            // The href is appended directly to homePage, so it must be a path relative to the site
            // root, not a full URL.
            URL url = new URL( homePage + href);
            URLConnection conn=url.openConnection();
            is=conn.getInputStream();
            Document doc = Jsoup.parse(is, "utf-8", homePage + href);
            // The first img anywhere in the page is taken as the flag; if there is none,
            // selectFirst returns null and the next line throws into the catch.
            Element eleFlag = doc.selectFirst("img");
            // Saved under the country key, the name the readers look the file up by.
            String flagName = country;
            String imageUrl = eleFlag.attr("src");
            URL flagUrl = new URL(homePage + "/" + imageUrl);
            Bitmap bitmap = downloadBitmap(flagUrl.toString());
            saveBitmap(bitmap,path,flagName);
        } catch (Exception e) {
            e.getMessage();
        }
    }
    /**
     * 保存File到本地以便访问
     */
    public static File saveBitmap(Bitmap bm, String path, String flagName){

        // mkdir creates only the last directory level, so the parent of path must already exist.
        File dirFile = new File(path);
        if(!dirFile.exists()){
            dirFile.mkdir();
        }
        // The file gets exactly flagName with no extension added, and an existing file with that
        // name is overwritten.
        File myCaptureFile = new File(dirFile, flagName);
        try {
            FileOutputStream fos = new FileOutputStream(myCaptureFile);
            // JPEG at quality 100 keeps the most detail the format allows, but JPEG stores no
            // transparency.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        }catch (FileNotFoundException e){
            e.printStackTrace();
        }catch (IOException e1){
            e1.printStackTrace();
        }

        // The File is returned even when writing failed, so its presence alone does not prove the
        // image was saved.
        return myCaptureFile;
    }
}
