/*
 * Lets the user tick consulting items for one menu letter and turns the ticks into a color list.
 * The caller passes a serialized DevicePartVO, a menu number and a serialized DeviceVO. onCreate
 * deserializes the part and builds one checkbox per raw-resource line for that menu, and onStart
 * wires the buttons and re-ticks boxes from the DeviceVO's saved string for the same menu. On OK
 * the checked labels are mapped to color values, the part's color and extra data are rewritten,
 * and the part goes back serialized as the activity result. The checkbox child index is the key
 * shared by building, restoring and saving, so all three must keep the same order.
 */
package com.torrorix.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrorix.bt.R;
import com.torrorix.core.OniaColor;
import com.torrorix.data.DevicePartVO;
import com.torrorix.data.DeviceVO;
import com.torrorix.util.ResponseActivity;
import com.torrorix.util.Serializer;
import com.torrorix.viewItem.HomeAsUp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class NewColorConsultingActivity extends ResponseActivity {
	private static final String TAG = "NewColorConsultingActivity";
	
	/**
	 * Extra key for the serialized DevicePartVO, used for both the incoming intent and the result
	 * intent; NewRoleOfDeviceActivity reads the result under this same key.
	 */
	public static final String VO_TAG = "DevicePartVO";
	public static final String SELECTED_COLORS = "SELECTED_COLORS";

	private Button ok;  //전송 버튼
	private Button cancel; //취소버튼
	private TextView consultingText;
	private ImageView consultingIcon;
	
	private DevicePartVO vo = null;
	
	private DeviceVO deviceVO = null;
	/**
	 * Menu letter set by getTextToColor from the intent's menu number; it stays "" until
	 * addCheckBoxes runs, and it prefixes every saved index.
	 */
	private String selectedMenu = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.new_color_consulting);
		
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setCustomView(R.layout.onia_sub_actionbar);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		
		HomeAsUp homeUp = (HomeAsUp) this.findViewById(R.id.home_au);
		homeUp.setTitle(R.string.color_consulting);
		
		consultingText = (TextView) this.findViewById(R.id.textView1);
		consultingIcon = (ImageView) this.findViewById(R.id.colorConsultingIcon);
		
		// setVo must run before addCheckBoxes, because getTextToColor reads vo's extra data.
		setVo();
		addCheckBoxes();
		
		final LinearLayout ll = (LinearLayout) this.findViewById(R.id.color_consulting_menu_layout);
		ll.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
			}
		});
	}
	
	/**
	 * Deserializes the part only while vo is null, so the later call from onStart keeps the
	 * instance already held.
	 */
	private void setVo(){
		if (vo == null) {
			if (getIntent().getStringExtra(VO_TAG) != null) {
				vo = (DevicePartVO) Serializer.fromString(getIntent()
						.getStringExtra(VO_TAG));
			}
		}		
	}
	
	/**
	 * 체크박스들 추가..
	 */
	protected void addCheckBoxes() {
		// Menu numbers 1 to 5 map to letters A to E; 0 is the default when the extra is absent.
		int menu = getIntent().getIntExtra(NewRoleOfDeviceActivity.COLOR_CONSULTING_MENU, 0);
		
		if (menu == 0) {
			Log.e(TAG, "Invalid menu selected");
		}
		// Replaces the field that okbtn reads later; with menu 0 the letter is empty, no resource
		// line matches, and no boxes are built.
		textToColor = getTextToColor(menu);
		
		LinearLayout ll = (LinearLayout) this.findViewById(R.id.color_consulting_menu_layout);
		ll.removeAllViews();
		
		// The LinkedHashMap's insertion order sets the box order, so child index i is the i-th
		// matching resource line; the saved indexes depend on this.
		for (String textStr : textToColor.keySet()){
			CheckBox c = new CheckBox(this);
			c.setText(textStr);
			Log.d("체크박스 순서", textStr);
			
			ll.addView(c);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Runs on every start, so the listeners are attached again each time the activity becomes
		// visible.
		addActionListener();
		setVo();
		
		if (deviceVO == null) {
			if (getIntent().getStringExtra("COLORCONSULTING") != null) {
				deviceVO = (DeviceVO) Serializer.fromString(getIntent()
						.getStringExtra("COLORCONSULTING"));
			} 
		}
		
		setSelectedCheckBox();
	}
	
	/**
	 * Re-ticks boxes from the DeviceVO string for the current menu letter, in the form okbtn
	 * writes, e.g. "B:B0,B2,". Only letters A to D are handled. For E or an empty letter, extStr
	 * stays "", the split yields one empty token, and its parse fails and is skipped. Boxes are
	 * only ever set checked, never cleared.
	 */
	private void setSelectedCheckBox() {
		String extStr = "";
		
		if (selectedMenu.equals("A")) {
			extStr = deviceVO.getColorConsultingA();
			consultingText.setText(getResources().getString(R.string.consulting_menu_a));
			consultingIcon.setImageResource(R.drawable.icon_cont_smile);
			
		} else if (selectedMenu.equals("B")) {
			extStr = deviceVO.getColorConsultingB();
			consultingText.setText(getResources().getString(R.string.consulting_menu_b));
			consultingIcon.setImageResource(R.drawable.icon_cont_baby);
			
		} else if (selectedMenu.equals("C")) {
			extStr = deviceVO.getColorConsultingC();
			consultingText.setText(getResources().getString(R.string.consulting_menu_c));
			consultingIcon.setImageResource(R.drawable.icon_cont_couple);
			
		} else if (selectedMenu.equals("D")) {
			extStr = deviceVO.getColorConsultingD();
			consultingText.setText(getResources().getString(R.string.consulting_menu_d));
			consultingIcon.setImageResource(R.drawable.icon_cont_adult);
		}
		Log.d(TAG, "selectedMenu is [" + selectedMenu + "] and extStr is [" + extStr + "]");
		
		try {
				// substring(2) drops the two-character "X:" prefix, which assumes a one-letter
				// menu. Example: "B:B0,B2," becomes "B0,B2,", which splits to "B0" and "B2"
				// because split drops trailing empty strings.
				if (extStr.startsWith(selectedMenu + ":")) {
					extStr = extStr.substring(2);		//menuName + ":" 을 지움.
				}
			
				String[] checkedBoxList = extStr.split(",");
				
				for(int i=0; i<checkedBoxList.length; i++){
					Log.d("checkindex", "" + checkedBoxList[i]);
					
					try {
						Log.d("checkindex", "" + checkedBoxList[i].trim().substring(1));
						// substring(1) strips the menu letter, so "B2" gives index 2; a
						// non-numeric token throws and the inner catch skips it.
						int checkedIndex = Integer.parseInt(checkedBoxList[i].trim().substring(1));		//already checked box's Index..
						LinearLayout ll = (LinearLayout) this.findViewById(R.id.color_consulting_menu_layout);
						
						View v = ll.getChildAt(checkedIndex);
						
						// getChildAt returns null for an index past the last box; null fails the
						// instanceof check and the index is ignored.
						if(v instanceof CheckBox){
							CheckBox cb=(CheckBox)v;
							cb.setChecked(true);
						}
						
					} catch ( Exception e ) {
					}
				}
				
		} catch (Exception e) {
		}
	}
	
	private String getMenuTextWithInt(int menu){
		String menuStr = "";

		switch (menu) {
		case 1: menuStr = "A";
				break;
		case 2: menuStr = "B";	
				break;
		case 3: menuStr = "C";
				break;
		case 4: menuStr = "D";
				break;
		case 5: menuStr = "E";
				break;
		default: menuStr = "";
				break;
		}
		
		return menuStr;
	}
	
	/**
	 * Maps each label to its color name for the current menu; addCheckBoxes replaces it, and okbtn
	 * looks checked labels up here.
	 */
	Map<String, String> textToColor = new HashMap<String, String>();
	private Map<String, String> getTextToColor(int menu) {
		
		selectedMenu = getMenuTextWithInt(menu);
		
		// If the part's saved selection belongs to another menu letter, it is cut back to just the
		// new letter, so indexes from the earlier menu are not mixed in.
		if(vo.getExtraData() != null && !vo.getExtraData().isEmpty() && !vo.getExtraData().startsWith(selectedMenu) ){
			vo.setExtraData(selectedMenu);	
		}
		
		Map<String, String> textToColor = new LinkedHashMap<String, String>();
		
		InputStream is = getResources().openRawResource(R.raw.consultings);

		BufferedReader br = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
		try {
			String line = br.readLine();
			while (line != null) {
				// Each resource line is read as type,text,color, and lines for other menus are
				// skipped. A duplicate text keeps its first position but takes the last color.
				StringTokenizer tokenizer = new StringTokenizer(line, ",");
				String type = tokenizer.nextToken();
				if (type.equalsIgnoreCase(selectedMenu)) {
					String text = tokenizer.nextToken();
					String color = tokenizer.nextToken();
					
					Log.d("컬러리스트", text);
					
					textToColor.put(text, color);
				}
				line = br.readLine();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			try {
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return textToColor;
	}

	private boolean validate() {
		return true;
	}

	/**
	 * Walks the boxes in child order and, for each checked one, collects its color value and the
	 * token letter+index. Example with menu B and boxes 0 and 2 checked: the color string is their
	 * two values joined by one comma, and the extra data is "B:B0,B2,". A checked label missing
	 * from the map still adds its index but no color. validate always returns true here.
	 */
	private void okbtn() {
		if (validate()) {
			LinearLayout ll = (LinearLayout) this.findViewById(R.id.color_consulting_menu_layout);
			
			int numOfChildren = ll.getChildCount();
			
			StringBuffer checkedIndexes = new StringBuffer();
			StringBuffer colorBuff = new StringBuffer();
			
			for(int i=0; i<numOfChildren; i++){
				View v = ll.getChildAt(i);
				if(v instanceof CheckBox){
					CheckBox cb=(CheckBox)v;
					if(cb.isChecked()){
						String text = cb.getText().toString();
						if (textToColor.containsKey(text)) {
							String colorValue = OniaColor.getColorByName(textToColor.get(text)).getValue(); 
							colorBuff.append(colorValue);
							colorBuff.append(",");
						}
						checkedIndexes.append(selectedMenu + i);
						checkedIndexes.append(",");
					}
				}
			}
			String colorList = colorBuff.toString();
			// Trims only the trailing separator; with nothing checked, colorList is "" and the
			// extra data becomes just "B:".
			if (colorList.endsWith(",")) {
				colorList = colorList.substring(0, colorList.length()-1);
			}
			Log.d(TAG, "parsed colorConsulting is " + colorList);
			vo.setColor(colorList);
			vo.setExtraData(selectedMenu + ":" + checkedIndexes.toString());
			
			showToast(getResources().getString(R.string.apply_color_cuz_checked_list));
			
			Intent intent = new Intent();
			intent.putExtra(NewColorConsultingActivity.VO_TAG,
					Serializer.toSerializedString(vo));
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private void addActionListener() {
		ok = (Button) this.findViewById(R.id.add_onia_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				okbtn();
			}
		});

		cancel = (Button) this.findViewById(R.id.add_onia_cancel_btn);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	protected DeviceVO device = new DeviceVO();
	public DeviceVO getDevice() {
		return device;
	}

	public void setDevice(DeviceVO device) {
		this.device = device;
	}

}
