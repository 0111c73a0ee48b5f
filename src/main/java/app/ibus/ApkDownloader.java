/*
 * Downloads a file from the given URL into a fixed file on external storage, driving a progress
 * dialog by the bytes received, and returns that file. When external storage is not mounted it
 * returns null before opening any connection. The dialog's maximum comes from the response's
 * reported content length and its progress from the running byte total, so both are counted in
 * bytes.
 */
package app.ibus;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloader {
    public static File downloadApk(String apkUrl, ProgressDialog pd) throws IOException{
        //如果挂载了,也就是可用
        if(android.os.Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)){
            URL url;
            url = new URL(apkUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Connection attempts give up after 5 seconds (5 * 1000 milliseconds).
            conn.setConnectTimeout(5*1000);
    /* 连上网页连结并取得网页内容 */
            //下载文件总长度
            int fileLength=conn.getContentLength();
            //将下载长度设置为ProgressBar的最大值
            pd.setMax(fileLength);
            /* 文件连结 InputStream. */
            InputStream is = conn.getInputStream();

            // The name is fixed, so each download overwrites the previous one.
            File file = new File(Environment.getExternalStorageDirectory(),"iBus.apk");
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis=new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            int total=0;
            //不断的读取下载文件
            while((len=bis.read(buffer))!=-1){
                fos.write(buffer,0,len);
                total+=len;
                pd.setProgress(total);
            }
            fos.close();
            bis.close();
            is.close();
            return file;
        }
        else{
            //如果没有插入SD卡,返回一个null
            return  null;
        }
    }
}
