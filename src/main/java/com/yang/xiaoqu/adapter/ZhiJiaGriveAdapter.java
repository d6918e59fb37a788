/*
 * Supplies a fixed menu of nine entries, each an icon and a name, from two parallel static arrays
 * matched by index. getItem returns only the position, so callers get the index back rather than
 * an entry. Each getView call inflates a fresh view without using convertView.
 */
package com.yang.xiaoqu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yang.xiaoqu.R;

public class ZhiJiaGriveAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private static ImageView iv_icon;
	private static TextView tv_name ;
	
	public ZhiJiaGriveAdapter(Context context){
		this.inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// The count comes from the names array alone, so zhijia_icons must hold at least as many
		// entries for getView to stay in range.
		return zhijia_names.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static String[] zhijia_names = {"小区动态","物业公告","物业缴费","维修服务","来帮忙","圈子","常用电话","业主留言","俱乐部"};
	private static int[] zhijia_icons = {R.drawable.xiaoqu_dongtai_btn,R.drawable.wuye_gonggao_btn,R.drawable.wuye_jiaofei_btn,
											R.drawable.weixiu_fuwu_btn,R.drawable.come_help_btn,R.drawable.quanzi_btn,
											R.drawable.dianhua_btn,R.drawable.yezhu_liuyan_btn,R.drawable.gou_yuer_btn};
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.main_activity_item, null);
		tv_name = (TextView) view.findViewById(R.id.tv_main_name);
		iv_icon = (ImageView) view.findViewById(R.id.iv_main_icon);
		iv_icon.setImageResource(zhijia_icons[position]);
		tv_name.setText(zhijia_names[position]);
		return view;
	}

}
