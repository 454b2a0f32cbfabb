/*
 * Shows an agreement screen whose text is read line by line from the app's assets into a text
 * view, and the OK button only closes the screen. replaceResource runs last because it needs
 * title_icon and btn_ok already found. It swaps in a logo and a nine-patch button background only
 * when ResourcesUtil can load them.
 */
package com.obbenex.sdk.activity;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbenex.sdk.util.ResourcesUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DkmAgreementActivity extends DkmBaseActivity {

	private ImageView title_icon;
	private TextView tv_msg;
	private Button btn_ok;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourcesUtil.getLayoutId(this, "agreement"));
		title_icon = (ImageView) findViewById(ResourcesUtil.getViewID(this,"title_icon")); 
		tv_msg = (TextView) findViewById(ResourcesUtil.getViewID(this,"tv_msg")); 
		// The try-with-resources block closes the asset stream. A failure while opening or reading
		// it is only printed, so the text view keeps whatever text the layout gave it.
		try (InputStream is = getAssets().open("agreement.txt")) {
			String msg = readText(is);  
			tv_msg.setText(msg);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		btn_ok = (Button) findViewById(ResourcesUtil.getViewID(this,"btn_ok")); 
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		replaceResource();

	}
	
	/** 
     * 按行读取输入流中的文本数据
     * @param is
     * @return
     * @throws Exception
     */
    private String readText(InputStream is) throws Exception { 
      // No charset is given, so the platform default charset decodes the asset.
      InputStreamReader reader = new InputStreamReader(is); 
      BufferedReader bufferedReader = new BufferedReader(reader); 
      StringBuffer buffer = new StringBuffer("");
      String str;
      // Every line gets a trailing newline, so an asset holding "a" and "b" on two lines gives
      // "a\nb\n", and an empty asset gives an empty string.
      while ((str = bufferedReader.readLine()) != null) {
        buffer.append(str);
        buffer.append("\n");
      }
      return buffer.toString();
    }
    
    /**
     * 设置界面图片资源
     */
    private void replaceResource(){
    	Drawable logoDrawable = ResourcesUtil.getDrawable("cx_logo");
		if (logoDrawable != null){
			title_icon.setBackgroundDrawable(logoDrawable);
		}
		NinePatchDrawable btnBgDrawable = ResourcesUtil.getNinePatchDrawable(this, "button_bg.9");
		if (btnBgDrawable != null){
			// The new background takes the bounds of the button's current background, so the
			// layout must give btn_ok a background for getBackground() to return one.
			btnBgDrawable.setBounds(btn_ok.getBackground().getBounds());
			btn_ok.setBackgroundDrawable(btnBgDrawable);
		}
    }
	

}
