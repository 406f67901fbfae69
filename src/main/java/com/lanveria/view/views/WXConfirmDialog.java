/*
 * Alert dialog whose show() builds and shows a separate AlertDialog from _title and _content
 * instead of showing itself. Confirming dismisses it and opens a fixed download page through an
 * ACTION_VIEW intent, and cancelling just dismisses it.
 */
package com.lanveria.view.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**未安装微信时，弹框提示用户前往下载微信**/
public class WXConfirmDialog extends AlertDialog { 
	public String _title;
	public String _content;
	private Context _context;
	public WXConfirmDialog(Context context) {
		super(context);
		_context = context;
	} 
	
	public void set_content(String content){
		_content = content;
	}
	public void set_title(String title){
		_title = title;
	}
	/**
	 * Call set_title and set_content first. The context must be able to start activities for the
	 * confirm button to work.
	 */
	@Override
	public void show() {
		new AlertDialog.Builder(_context)
		.setTitle(_title)
		.setMessage(_content)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Uri uri = Uri.parse("http://weixin.qq.com/cgi-bin/readtemplate?uin=&stype=&fr=&lang=zh_CN&check=false&t=w_down");
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(uri);
				_context.startActivity(intent);
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.show();
	}
}
