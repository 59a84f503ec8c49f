package com.ixrorio.hsp.cgp.processor;

import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 이미지 파일에 대한 유틸성 클래스이다.
 */
public final class FileUtil
{
    private static final String TAG = "FileUtil";

    private static final String DOWNLOAD_PATH = "/download/";

    /**
     * 생성자이다.
     * 
     */
    private FileUtil()
    {
    }

    /**
     * URL에서 파일명을 추출한다.
     * 
     * @param url
     *            URL정보를 포함한 문자열이다.
     * @return 파일명을 반환하다.
     */
    public static String extractFileNameFromURL(String url)
    {
        String fileName = null;
        try {
            // URL에서 파일명을 추출한다.
            String[] urlData = url.split("/");
            fileName = urlData[urlData.length - 1];
        }
        catch (Exception e) {
            Log.e(TAG, "extractFileNameFromURL exception : ", e);
            fileName = "ixrorio";// 이부분은 개선이 필요할듯?
        }

        return fileName;
    }

    /**
     * 파일 존재 여부를 체크한다.
     * 
     * @param fileName
     *            확인하고자 하는 파일명이다.
     * @return 파일이 존재할 경우 true, 그 외의 경우 false를 반환한다.
     */
    public static boolean isFileExist(String fileName)
    {
        boolean isExist = false;

        File file = null;
        try {
            file = ResourceUtil.getContext().getFileStreamPath(fileName);
            if (file.exists()) {
                isExist = true;
            }
        }
        catch (Exception e) {
            Log.e(TAG, "isFileExist exception : ", e);
        }

        return isExist;
    }

    /**
     * 내장되어 있는 폴더에서 파일명에 reg를 포함하는 파일을 모두 삭제한다.
     * 
     * @param reg
     *            삭제할 파일명에 포함된 구분 문자열이다.
     */
    public static void deleteFiles(String reg)
    {
        try {
            // 내장 폴더의 경로를 가져온다.
            File file = ResourceUtil.getContext().getFilesDir();

            // 모두 지운다.
            // 게임번호_prefix형태로 되어있으므로 reg는 게임번호_prefix로 전달되어야 한다.
            FilenameFilter filter = new CustomFilenameFilter(reg);
            File[] allFiles = file.listFiles(filter);
            if (allFiles == null) {
                throw new Exception("Not exist files.");
            }
            else {
                for (File tmpFile : allFiles) {
                    Log.d(TAG, "파일 삭제 : " + tmpFile.getName());
                    tmpFile.delete();
                }
            }
        }
        catch (Exception e) {
            Log.d(TAG, "삭제할 폴더없음", e);
        }
    }

    private static class CustomFilenameFilter implements FilenameFilter
    {
        private String checkName;

        public CustomFilenameFilter(String checkName)
        {
            this.checkName = checkName;
        }

        public boolean accept(File file, String filename)
        {
            return filename.contains(checkName);
        }
    }

}
