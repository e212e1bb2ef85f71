/*
 * Builds a list of menu beans, one for each entry of the `menu_names` string array resource, each
 * holding only its name. An empty array gives an empty list.
 */
package com.ixbeno.yyphotolwp.beans.factory;

import android.content.Context;

import com.LantaNo.sever.R;
import com.ixbeno.yyphotolwp.beans.YyMenuBean;

import java.util.ArrayList;
import java.util.List;

public class YyMenuBeanFactory {

    public static List<YyMenuBean> getYyMenuBeans(Context mContext){
        List<YyMenuBean> mBeans = new ArrayList<>();
        String[] mNames = mContext.getResources().getStringArray(R.array.menu_names);
        // Both branches return the same list, so callers never receive null.
        if(null != mNames && mNames.length > 0){
            for(int i = 0 ; i < mNames.length; i++){
                YyMenuBean mBean = new YyMenuBean();
                mBean.setMenuName(mNames[i]);
                mBeans.add(mBean);
            }
            return mBeans;
        }
        return mBeans;
    }
}
