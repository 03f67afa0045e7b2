/*
 * Shows the signed-in user's profile page: name, phone and role from the host MainActivity's
 * main_prefs, and a round avatar read from a file in external storage. When that file is missing,
 * ReDownHeadphotoAsync posts the company code and user name to the server, decodes the Base64
 * reply into the file and draws it. onViewCreated binds the views and wires entries that open
 * other activities, and onResume refreshes the text and the avatar. Logout clears the MYLOGIN
 * preferences, deletes the avatar file, stops RefreshDataService and opens the login activity.
 */
package com.evnono.tempclient;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evnono.service.RefreshDataService;
import com.evnono.utils.PrefsUtil;
import com.evnono.utils.ImageTools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONObject;

public class Fragment5 extends Fragment {


    private Button btn_logout;
    private LinearLayout button_my_detail;
    private LinearLayout feedback_layout, version_layout, agreement_layout, declaration_layout;
    private LinearLayout usermanager_layout;
    private TextView textView_my_name, textView_my_phone;
    private TextView textView_my_Authoritytype;
    /**
     * Read again from main_prefs on every call to show_mynameandphone.
     */
    private String my_phone;

    private ImageView imageView_my_detail;
    private Bitmap photo_bitmap = null;

    /**
     * 0 means ordinary user and 1 administrator, per show_mynameandphone; any other value leaves
     * the role text and user management entry as they were.
     */
    private int my_Authoritytype;

    /**
     * Local avatar copy under the app's external files dir; set in onViewCreated, read on every
     * show, and deleted on logout.
     */
    private File headphotoFile;
    /**
     * Packed ARGB int for setTextColor, with the top byte as alpha; used for the phone placeholder
     * text.
     */
    private int textgray = 0x909F9F9F;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the profile values and the avatar each time the page comes back to the front,
        // so edits made in other activities show up.
        show_mynameandphone();
        show_imageView_my_detail();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params are not resolved against a
        // container.
        View view = inflater.inflate(R.layout.fragment5, null);  //fragment5自定义的布局文件
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //用户管理
        textView_my_name = (TextView) view.findViewById(R.id.textView_my_name);
        textView_my_Authoritytype = (TextView) view.findViewById(R.id.textView_my_Authoritytype);
        textView_my_phone = (TextView) view.findViewById(R.id.textView_my_phone);
        usermanager_layout = (LinearLayout) view.findViewById(R.id.usermanager_layout);
        // Runs once here so the views hold data before onResume repeats it.
        show_mynameandphone();
        usermanager_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Activity_usermanagement.class);
                startActivity(intent);
            }
        });

        //个人信息
        button_my_detail = (LinearLayout) view.findViewById(R.id.Button_my_detail);
        button_my_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), Activity_personmessage.class);
                startActivity(intent);
            }
        });

        imageView_my_detail = (ImageView) view.findViewById(R.id.imageView_my_detail);
        // Must match the path onPostExecute writes to, because the task decodes headphotoFile
        // right after writing.
        headphotoFile = new File(getActivity().getExternalFilesDir("").getAbsolutePath() + "/coverimage/headphoto.jpg");
        // Called here and again in onResume; while the file is missing, each call starts a new
        // download task.
        show_imageView_my_detail();

        //意见反馈
        feedback_layout = (LinearLayout) view.findViewById(R.id.feedback_layout);
        feedback_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Activity_feedback.class);
                startActivity(intent);
            }
        });

        //检查新版本
        version_layout = (LinearLayout) view.findViewById(R.id.version_layout);
        version_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Activity_version.class);
                startActivity(intent);
            }
        });

        //服务协议
        agreement_layout = (LinearLayout) view.findViewById(R.id.agreement_layout);
        agreement_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), Activity_agreement.class);
                startActivity(intent);
            }
        });

        //免责声明
        declaration_layout = (LinearLayout) view.findViewById(R.id.declaration_layout);
        declaration_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), Activity_declaration.class);
                startActivity(intent);
            }
        });

        //退出登录
        btn_logout = (Button) view.findViewById(R.id.btn_logout);
        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes every key in the MYLOGIN preferences and commits asynchronously through
                // apply.
                SharedPreferences.Editor login_user_sp = getActivity().getSharedPreferences("MYLOGIN", Context.MODE_PRIVATE).edit();
                login_user_sp.clear();
                login_user_sp.apply();

                //删除头像文件
                if (headphotoFile.exists()) {
                    // With the file gone, a later show_imageView_my_detail finds nothing and
                    // downloads the avatar again.
                    headphotoFile.delete();
                }
                // Stops the background refresh service before the login screen is opened.
                getActivity().stopService(new Intent(getActivity(), RefreshDataService.class));

                Intent intent = new Intent();
                intent.setClass(getActivity(), LoginActivity_User.class);
                startActivity(intent);
            }
        });

    }

    private void show_mynameandphone() {
        //用户管理
        String my_username = ((MainActivity) requireActivity()).main_prefs.getString("username", "");
        textView_my_name.setText(my_username);

        //判断电话号码数据是否为空
        my_phone = ((MainActivity) requireActivity()).main_prefs.getString("userphone", "");
        // An empty phone shows the grey placeholder; otherwise the normal text colour is set back,
        // because the same TextView may still carry the grey from an earlier call.
        if (my_phone.isEmpty()) {
            textView_my_phone.setTextColor(textgray);
            textView_my_phone.setText("未设置");
        } else {
            textView_my_phone.setTextColor(getResources().getColor(R.color.main_text_color));
            textView_my_phone.setText(my_phone);
        }
        //判断权限类型 0--普通用户 1--管理员
        my_Authoritytype = ((MainActivity) requireActivity()).main_prefs.getInt("userauthority", 0);
        // Only administrators see the user management entry.
        if (my_Authoritytype == 1) {
            textView_my_Authoritytype.setText("(管理员)");
            usermanager_layout.setVisibility(View.VISIBLE);
        }
        if (my_Authoritytype == 0) {
            textView_my_Authoritytype.setText("");
            usermanager_layout.setVisibility(View.GONE);
        }
    }

    private void show_imageView_my_detail() {
        try {
            // Three outcomes: a readable file gives the rounded photo, an undecodable file gives
            // the rounded default drawable, and no file starts ReDownHeadphotoAsync, which draws
            // the image when it finishes.
            if (headphotoFile.exists()) {
                photo_bitmap = BitmapFactory.decodeFile(headphotoFile.getPath());

                if (photo_bitmap != null) {
                    Bitmap roundbitmap = ImageTools.toRoundBitmap(photo_bitmap);
                    imageView_my_detail.setImageBitmap(roundbitmap);
                } else {
                    //从drawable资源文件中获取Bitmap
                    Drawable temp = getResources().getDrawable(R.drawable.headphoto);
                    Bitmap bitmap_default = ImageTools.drawableToBitmap(temp);
                    Bitmap roundbitmap = ImageTools.toRoundBitmap(bitmap_default);
                    imageView_my_detail.setImageBitmap(roundbitmap);
                }
            } else {
                //重新下载头像文件
                ReDownHeadphotoAsync redownheadphotoAsync = new ReDownHeadphotoAsync();
                redownheadphotoAsync.execute();
            }
        } catch (Exception e) {
            // Exceptions are printed, and the image view keeps its current picture.
            e.printStackTrace();
        }
    }

    //删除外部头像文件
    private void del_headphotouri(Uri uriheadphoto) {
        ContentResolver contentResolver = getActivity().getContentResolver();
        // Deletes whatever the Uri addresses through the ContentResolver and receives the number
        // of rows removed.
        int rowsDeleted = contentResolver.delete(uriheadphoto, null, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Fetches the avatar as Base64 text from the server on a worker thread, then writes and shows
     * it on the main thread.
     */
    class ReDownHeadphotoAsync extends AsyncTask<String, String, String> {
        String redata_redownheadphoto = null;
        /**
         * Field initialisers run when the task is constructed on the main thread, so it must be
         * created while the fragment is attached, or requireActivity throws.
         */
        String access_companycode = String.valueOf(((MainActivity) requireActivity()).getCompanycode());
        String access_name = String.valueOf(((MainActivity) requireActivity()).getUsername());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... strings) {

            URL url = null;
            try {
                // If the URL is malformed, url stays null, openConnection below throws into the
                // outer catch, and the task returns null.
                url = new URL(PrefsUtil.server() + "tempserver/downHeadImage.do");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            try {
                // The request body is a JSON object holding the company code and user name
                // captured when the task was constructed.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("companycode", access_companycode);
                jsonObject.put("name", access_name);

                //创建连接
                URLConnection uRLConnection = url.openConnection();
                uRLConnection.setDoOutput(true);//是否获取输出流，对于post请求，参数要放在http正文内，因此需要设为true, 默认为false
                uRLConnection.setDoInput(true);//是否获取输入流,默认为true
                // Connect and read are each bounded at 5000 ms; a timeout ends up in a catch and
                // the result stays null.
                uRLConnection.setConnectTimeout(5000);// 设置连接超时
                uRLConnection.setReadTimeout(5000);// 设置读取超时
                uRLConnection.setUseCaches(false);// post不能使用缓存
                ((HttpURLConnection) uRLConnection).setRequestMethod("POST");//设置请求方式
                uRLConnection.setRequestProperty("Connection", "Keep-Alive");
                uRLConnection.setRequestProperty("Charset", "UTF-8");//设置字符集
                uRLConnection.setRequestProperty("Content-Type", "application/json");//设置文件类型
                try {
                    // A failure here is only printed, and execution moves on to the write.
                    uRLConnection.connect();// 真正建立连接
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 发送请求参数
                OutputStream outputStream = uRLConnection.getOutputStream();
                //内容
                outputStream.write(jsonObject.toString().getBytes(StandardCharsets.UTF_8));
                outputStream.flush();// 输出流的缓冲字节数据
                outputStream.close();// 关闭流


                // 读取响应
                try {
                    // Only a 200 response sets the result; any other status code leaves it null.
                    if (((HttpURLConnection) uRLConnection).getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // 定义BufferedReader输入流来读取URL的响应
                        InputStream inputStream = uRLConnection.getInputStream();
                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
                        BufferedReader reader = new BufferedReader(inputStreamReader);
                        StringBuilder response = new StringBuilder();
                        String line;
                        // readLine drops line breaks, so a Base64 body spread over several lines
                        // is joined into one string the decoder accepts.
                        while ((line = reader.readLine()) != null) {
                            response.append(line);
                        }

                        redata_redownheadphoto = response.toString();

                        reader.close();
                        inputStreamReader.close();
                        inputStream.close();
                        // 断开连接
                        ((HttpURLConnection) uRLConnection).disconnect();

                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // null means no usable response; the replies fail and null are rejected as well in
            // onPostExecute.
            return redata_redownheadphoto;
        }

        @Override
        protected void onPostExecute(@Nullable String onPostExecute) {
            // isAdded covers a result that arrives after the fragment has left its activity, since
            // getActivity and getResources are needed below.
            if (onPostExecute != null && isAdded() && !onPostExecute.trim().equals("fail") && !onPostExecute.trim().equals("null")) {
                try {
                    byte[] bitmapArray = null;
                    // java.util.Base64 exists only from API 26 on, and below that bitmapArray
                    // stays null.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        bitmapArray = Base64.getDecoder().decode(onPostExecute);
                    }
                    // Writes to the same path as headphotoFile; a FileNotFoundException here, e.g.
                    // when the coverimage folder is absent, is rethrown as a RuntimeException.
                    FileOutputStream headphotooutputStream = new FileOutputStream(getActivity().getExternalFilesDir("").getAbsolutePath() + "/coverimage/headphoto.jpg");
                    headphotooutputStream.write(bitmapArray);
                    headphotooutputStream.close();

                    // Decoding the saved file keeps the same fallback as show_imageView_my_detail:
                    // a null decode shows the rounded default drawable.
                    photo_bitmap = BitmapFactory.decodeFile(headphotoFile.getPath());
                    if (photo_bitmap != null) {
                        Bitmap roundbitmap = ImageTools.toRoundBitmap(photo_bitmap);
                        imageView_my_detail.setImageBitmap(roundbitmap);
                    } else {
                        //从drawable资源文件中获取Bitmap
                        Drawable temp = getResources().getDrawable(R.drawable.headphoto);
                        Bitmap bitmap_default = ImageTools.drawableToBitmap(temp);
                        Bitmap roundbitmap = ImageTools.toRoundBitmap(bitmap_default);
                        imageView_my_detail.setImageBitmap(roundbitmap);
                    }
                } catch (OutOfMemoryError outOfMemoryError) {
                } catch (FileNotFoundException e) {
                    // File errors are rethrown unchecked on the main thread, while an
                    // OutOfMemoryError above is swallowed and the view keeps its image.
                    throw new RuntimeException(e);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
