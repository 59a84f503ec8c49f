/*
 * Fetches images over HTTP with Apache HttpClient in two ways. downloadImageSupportedFileCache
 * keeps each image in app-private internal storage under a name built from game number, prefix and
 * the URL's file name. It revalidates that file with If-Modified-Since, taken from the file's
 * modification time, writes new bodies through saveFile, then decodes the stored file.
 * downloadImage goes through getImage, which downloads and resizes a bitmap without caching, and
 * wraps it as a plain or rounded Drawable. Only the cached path writes the static result field
 * read by getResult, and every public method logs failures and returns null instead of throwing.
 */
package com.ixrorio.hsp.cgp.processor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.BitmapUtil;
import com.ixrorio.hsp.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.DateUtils;

/**
 * 이미지 다운로드에 대한 유틸성 클래스이다.
 */
public final class ImageDownloadUtil
{
    private static final String TAG = "ImageDownloadUtil";

    /**
     * Describes which branch the last cached download took. It is written only on a 304 or 200
     * reply, so after any other status or an exception it still holds the previous call's text,
     * and it stays null until such a reply arrives.
     */
    private static String result;

    public static String getResult()
    {
        return result;
    }

    /**
     * 캐시를 지원하는 이미지 다운로드 메소드이다. Logic은 다음과 같다. 1. {game_no}_{Prefix}_{url의 파일명}.mhg를
     * 파일명으로 가진다. 2. 만약 해당 파일이 없으면 서버에 http 헤더 "If-Modified-Since"를 붙이지 않고 파일을 다운로드받고 저장한다.
     * 3. 해당 파일이 있다면 Last-Modified 날짜를 "If-Modified-Since" 헤더에 붙여서 보내고 * 3-①. 만약
     * 304(Not Modified)가 떨어지면 캐시된 파일을 사용한다. * 3-②. 만약 200(OK)가 떨어지면 파일을 서버로부터 다운로드 받는다.
     * 4. 저장된 파일로부터 bitmap 객체를 만들어 반환한다.
     * 
     * @param url
     * @param gameNo
     * @param prefix
     * @return
     */
    public static Bitmap downloadImageSupportedFileCache(String url,
            int gameNo, String prefix)
    {
        FileInputStream fis = null;
        HttpClient client = null;
        Bitmap bmImg = null;
        try {
            try {
                String rName = FileUtil.extractFileNameFromURL(url);
                StringBuffer sb = new StringBuffer();
                // With gameNo 7, prefix "bg" and an extracted name "a.png", the cache file is
                // "7_bg_a.png.mhg". The same name is used for the freshness check, the save and
                // the final decode.
                sb.append(gameNo).append("_").append(prefix).append("_")
                        .append(rName).append(".mhg");
                String fileName = sb.toString();
                Log.d(TAG, "fileName : " + fileName);
                if (FileUtil.isFileExist(fileName)) {
                    // 캐싱된 파일이 있다.
                    Log.d(TAG, "file exist: " + fileName);

                    // 캐시 파일의 Modified값을 구한다.
                    File modDateFile = ResourceUtil.getContext()
                            .getFileStreamPath(fileName);
                    // The cache file's own modification time, updated whenever saveFile writes it,
                    // is the validator sent to the server.
                    long date = modDateFile.lastModified();
                    String formatedDate = DateUtils.formatDate(new Date(date),
                            "EEE, d MMM yyyy HH:mm:ss 'GMT'");
                    Log.d(TAG, "File Last Modified Data : " + formatedDate);

                    client = new DefaultHttpClient();
                    HttpGet request = new HttpGet(url);
                    request.addHeader("If-Modified-Since", formatedDate);
                    HttpResponse response = client.execute(request);

                    int status = response.getStatusLine().getStatusCode();
                    // On 304 nothing is written and the existing file is decoded below. Any status
                    // other than 304 or 200 also falls through to decoding the old file.
                    if (status == 304) {
                        // 캐시된 파일을 사용한다.
                        Log.d(TAG, "File has not modified.");
                        result = "file exist & not modified";
                    }
                    else if (status == 200) {
                        // 서버로부터 파일을 다시 다운로드 받는다. <= 파일을 저장하기 전에 기존 polygon이름으로 삭제하는
                        // 로직필요.
                        saveFile(fileName, response);
                        result = "file exist & download";
                    }
                }
                else {
                    // 캐시 파일이 없다.
                    Log.d(TAG, "file not exist: " + fileName);

                    client = new DefaultHttpClient();
                    HttpGet request = new HttpGet(url);
                    HttpResponse response = client.execute(request);

                    int status = response.getStatusLine().getStatusCode();
                    // The first-download branch saves only on 200. On any other status no file
                    // exists, so openFileInput below throws and the method returns null.
                    if (status == 200) {
                        // 서버로부터 파일을 다시 다운로드 받는다.
                        // 만약 파일 이름안에 {polygon명}이 기술되어 있다면 구분을 해줘서 지워야 할듯?
                        FileUtil.deleteFiles(new StringBuilder()
                                .append(String.valueOf(gameNo)).append("_")
                                .append(prefix).toString());
                        // deleteFiles above receives the "{gameNo}_{prefix}" start of the name,
                        // e.g. "7_bg", and runs before the new file is written.
                        saveFile(fileName, response);
                        result = "file not exist & download";
                    }
                }

                // Reached after every branch. BitmapFactory.decodeStream returns null if the
                // stored bytes are not a decodable image, and any exception, including a missing
                // file, is logged and gives a null result.
                fis = ResourceUtil.getContext().openFileInput(fileName);
                bmImg = BitmapFactory.decodeStream(fis);
            }
            catch (Exception e) {
                Log.e(TAG, "[Image loader Error] File does not exist", e);
            }
        }
        finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                // Each call creates its own DefaultHttpClient, so its connection manager is shut
                // down here.
                if (client != null && client.getConnectionManager() != null) {
                    client.getConnectionManager().shutdown();
                }
            }
            catch (IOException ignore) {
            }
        }
        return bmImg;
    }

    /**
     * 해당 이미지를 다운로드 받아 지정해준 크기에 맞춰서 drawable 객체를 만들어 반환한다.
     * 
     * @param url
     * @param bIsRound
     * @return
     */
    public static Drawable downloadImage(String url, boolean bIsRound)
    {
        Log.d(TAG, "downloadImage: " + url + " : " + bIsRound);

        Drawable drawableImage = null;
        Bitmap bitmapImage = getImage(url);
        // A null from getImage, which it returns on any download or decode failure, passes
        // straight through as a null Drawable. bIsRound only chooses between
        // BitmapUtil.getRoundPicture and a plain BitmapDrawable.
        if (bitmapImage != null) {
            if (bIsRound) {
                drawableImage = BitmapUtil.getRoundPicture(bitmapImage);
            }
            else {
                drawableImage = new BitmapDrawable(bitmapImage);
            }
        }

        return drawableImage;
    }

    private static Bitmap getImage(String URL)
    {
        HttpClient client = new DefaultHttpClient();
        client.getParams().setParameter("http.protocol.version",
                HttpVersion.HTTP_1_1);
        HttpGet getRequest = null;
        HttpResponse getResponse = null;

        Bitmap bitmap = null ;
        try {
            getRequest = new HttpGet(URL);
            Log.d(TAG, "Send URL : " + URL);
            getResponse = client.execute(getRequest);
            final int statusCode = getResponse.getStatusLine().getStatusCode();
            // Unlike the cached path, every non-200 status here, 304 included, yields null.
            if (statusCode != 200) {
                Log.d(TAG, "Error(" + statusCode
                        + ") while retrieving bitmap form server");
                return bitmap;
            }

            final HttpEntity entity = getResponse.getEntity();
            if (entity == null) {
                return bitmap;
            }
            InputStream instream = null;
            // BufferedHttpEntity reads the whole body into memory, so getContentLength reports the
            // real size even for chunked replies.
            BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
            try {
                instream = bufHttpEntity.getContent();
                Log.d(TAG, "downloadImage() Input Stream size :"
                        + bufHttpEntity.getContentLength());
                bitmap = BitmapUtil.resizeBitmap(instream);
            }
            finally {
                if (instream != null) {
                    instream.close();
                }
                // consumeContent releases the original entity after the buffered copy has been
                // read.
                entity.consumeContent();
            }
        }
        catch (Exception ex) {
            Log.e(TAG, ex.getLocalizedMessage(), ex);
        }
        finally {
            // Shutdown runs on every exit, including the early null returns, because those return
            // from inside the try.
            client.getConnectionManager().shutdown();
        }
        return bitmap ;
    }

    /**
     * 서버로부터 받은 파일을 Internal에 저장하는 메소드
     * 
     * @param fileName
     * @param response
     */
    private static void saveFile(String fileName, HttpResponse response)
    {
        Log.d(TAG, "Start File saving.");

        InputStream fin = null;
        FileOutputStream fout = null;
        HttpEntity entity = null;

        // Failures are only logged, not rethrown, so the caller goes on to decode whatever is on
        // disk, a partial file included. With a null entity nothing is written at all.
        try {
            entity = response.getEntity();
            if (entity != null) {
                BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(
                        entity);

                // Copies the buffered body to the private file 100 bytes at a time. MODE_PRIVATE
                // replaces any earlier file of the same name.
                byte tmpBuf[] = new byte[100];
                int cnt = 0;

                fin = bufHttpEntity.getContent();
                fout = ResourceUtil.getContext().openFileOutput(fileName,
                        Context.MODE_PRIVATE);
                while ((cnt = fin.read(tmpBuf)) != -1) {
                    fout.write(tmpBuf, 0, cnt);
                    fout.flush();
                }
                Log.d(TAG, "File downloaded");
            }
        }
        catch (Exception e) {
            Log.e(TAG, "File Download Error.", e);
        }
        finally {
            try {
                if (fin != null) {
                    fin.close();
                }
                if (fout != null) {
                    fout.close();
                }
                if (entity != null) {
                    entity.consumeContent();
                }
            }
            catch (IOException e) {
                Log.e(TAG, "Stream Closing Error.", e);
            }
        }
    }
}
