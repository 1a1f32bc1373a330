package piwi.tw.inappbilling.util;

import android.content.Context;

/**
 * 此為處理讀取id與xml相關的工具程式
 *
 */
public class ResourceUtil {

	/**
	 * 取得xml layoutid
	 * @param context
	 * @param layoutname
	 * @return
	 */
	public static int getLayoutId(Context context,String layoutname){
		// Looks resources up by name within the context's package and returns 0 when none matches.
		return context.getResources().getIdentifier(layoutname, "layout",context.getPackageName());
	}
		
	/**
	 * 取得id
	 * @param context
	 * @param idname
	 * @return
	 */
	public static int getId(Context context,String idname){
		return context.getResources().getIdentifier(idname, "id",context.getPackageName());
	}
}
