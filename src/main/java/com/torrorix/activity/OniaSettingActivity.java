/*
 * Lets the user view and edit a device's gender and birthday, and shows a biorhythm for that
 * birthday. onStart deserializes the DeviceVO from the launching intent, picks a consulting colour
 * if any consulting answer is stored, and calls setCurveGraph. setCurveGraph builds a 31-day curve
 * graph of three sine cycles, centred on today. That step fills todayBio, which feeds three pie
 * charts, their number labels and a bottom colour. The modify, cancel and save buttons switch
 * between an edit layout and the graph layout. Cancel restores the values snapshotted by modify.
 * OK returns the serialized device as the activity result, and the consulting button starts a
 * sub-activity whose result writes one of four consulting slots.
 */
package com.torrorix.activity;

import android.app.ActionBar;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.weldebex.android.hzgrapherlib.animation.GraphAnimation;
import com.weldebex.android.hzgrapherlib.graphview.CircleGraphView;
import com.weldebex.android.hzgrapherlib.graphview.CurveGraphView;
import com.weldebex.android.hzgrapherlib.vo.GraphNameBox;
import com.weldebex.android.hzgrapherlib.vo.circlegraph.CircleGraph;
import com.weldebex.android.hzgrapherlib.vo.circlegraph.CircleGraphVO;
import com.weldebex.android.hzgrapherlib.vo.curvegraph.CurveGraph;
import com.weldebex.android.hzgrapherlib.vo.curvegraph.CurveGraphVO;
import com.torrorix.bt.R;
import com.torrorix.core.OniaColor;
import com.torrorix.data.DevicePartVO;
import com.torrorix.data.DeviceVO;
import com.torrorix.service.ConsultService;
import com.torrorix.util.ResponseActivity;
import com.torrorix.util.Serializer;
import com.torrorix.viewItem.HomeAsUp;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Screen state lives in the device field, which onStart loads once; every button handler and graph
 * builder reads or changes it.
 */
public class OniaSettingActivity extends ResponseActivity {

	private static final int TOP_COLOR_SETTING = 0;
	private Button settingSaveBtn;
	private Button settingOkBtn;
	private Button settingModifyBtn;
	private Button settingCancelBtn;
	private EditText addOniaBirthdayTextField;
	private ViewGroup layoutGraphView;
	private ViewGroup mentalGraphView;
	private TextView mentalString;
	private ViewGroup emotionGraphView;
	private TextView emotionString;
	private ViewGroup physicalGraphView;
	private TextView physicalString;
	private TextView todayTopColorTxt;
	private TextView todayTopColorContent;
	private TextView todayBottomColorTxt;
	/**
	 * Null until onStart deserializes it; setGender and the button handlers must not run before
	 * then.
	 */
	private DeviceVO device = null;
	/**
	 * Today's mental, emotional and physical values, in that order, each in 0..2; written by
	 * makeCurveGraphAllSetting and read afterwards.
	 */
	private float[] todayBio = new float[3];
	private TextView cusultingBtn;
	private ViewGroup bioGraphLayout;
	private ViewGroup noBioLayout;
	private TextView settingImgButton;

	private EditText day_birth;
	private EditText month_birth;
	private EditText year_birth;
	private static final String TAG = "ChooseWholeColorActivity";
	public static final String VO_TAG = "DeviceVO";
	public static final String VO_TAG_PART = "DevicePartVO";
	protected RadioGroup genderRadioGroup;
	
	/**
	 * Snapshot taken by modifyBtn so cancelBtn can undo edits made in the edit layout; stays null
	 * until modify is first pressed.
	 */
	private String preGender;
	private String preBirth;

	/**
	 * Last part returned from the consulting sub-activity; when set, consulting() sends it instead
	 * of the device's top part.
	 */
	private DevicePartVO devicePartVO = null;

	protected void setGender(String gender) {
		getDevice().setGender(gender);
	}

	public DeviceVO getDevice() {
		return this.device;
	}

	/**
	 * After normalizing, setCurveGraph redraws from the current birthday; with a birthday present
	 * it also switches back from the edit layout to the graph layout.
	 */
	protected void saveBtn() {
		// Gender is normalized: any value other than WOMAN becomes MAN.
		if (DeviceVO.WOMAN.equals(device.getGender())) {
			device.setGender(DeviceVO.WOMAN);
		} else {
			device.setGender(DeviceVO.MAN);
		}
		
		setCurveGraph();
	}

	/**
	 * The same serialized device goes out under both extra keys, with RESULT_OK, and the screen
	 * closes.
	 */
	protected void okBtn() {
		Intent intent = new Intent();
		intent.putExtra(VO_TAG, Serializer.toSerializedString(device));
		intent.putExtra("COLORCONSULTING", Serializer.toSerializedString(getDevice()));
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Holds the date shown when the picker opens and the date last chosen; it starts at the
	 * current date.
	 */
	Calendar myCalendar = Calendar.getInstance();

	/**
	 * Copies the picked date into myCalendar, so the next picker opens on it, then pushes it to
	 * the device and field via updateLabel.
	 */
	DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			myCalendar.set(Calendar.YEAR, year);
			myCalendar.set(Calendar.MONTH, monthOfYear);
			myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			updateLabel();
		}

	};
	/**
	 * Wraps this activity in a Holo light dialog theme so the date picker dialog opened from the
	 * birthday field uses that look.
	 */
	final Context themedContext = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog);
	/**
	 * Formats as year.month.day with zero padding and Locale.US digits. For example, year 2000,
	 * monthOfYear 4 (zero-based) and day 9 give "2000.05.09", which is written to both the device
	 * birthday and the text field.
	 */
	private void updateLabel() {

		String myFormat = "yyyy.MM.dd";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
		getDevice().setBirthday(sdf.format(myCalendar.getTime()));
		addOniaBirthdayTextField.setText(sdf.format(myCalendar.getTime()));

	}

	/**
	 * Hides the graph and shows the edit layout, pre-filled from the device. The radio check can
	 * fire the gender listener, which writes the same gender back.
	 */
	protected void modifyBtn() {
		preGender = device.getGender();
		preBirth = device.getBirthday();
		bioGraphLayout.setVisibility(View.GONE);
		noBioLayout.setVisibility(View.VISIBLE);

		Log.d("생년월일", device.getBirthday());
		addOniaBirthdayTextField.setText(device.getBirthday());
		
		if(DeviceVO.WOMAN.equals(device.getGender())) {
			genderRadioGroup.check(R.id.add_onia_woman);
		} else {
			genderRadioGroup.check(R.id.add_onia_man);
		}
	}

	/**
	 * Only non-null snapshots are restored, so cancelling before any modify leaves the device as
	 * it is; then the graph is redrawn.
	 */
	protected void cancelBtn() {
		if (preBirth != null){
			device.setBirthday(preBirth);
		}
		if (preGender != null){
			device.setGender(preGender);
		}
		
		setCurveGraph();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.onia_setting);

		// Replaces the default action bar with a custom black bar whose HomeAsUp view carries the
		// title.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setCustomView(R.layout.onia_sub_actionbar);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xff000000));
		((HomeAsUp) findViewById(R.id.home_au)).setTitle(R.string.add_product_edit); // 옹이 설정

		layoutGraphView = (ViewGroup) findViewById(R.id.layoutGraphView);
		mentalGraphView = (ViewGroup) findViewById(R.id.mentalGraphView);
		mentalString = (TextView) findViewById(R.id.mentalString);
		emotionGraphView = (ViewGroup) findViewById(R.id.emotionGraphView);
		emotionString = (TextView) findViewById(R.id.emotionString);
		physicalGraphView = (ViewGroup) findViewById(R.id.physicalGraphView);
		physicalString = (TextView) findViewById(R.id.physicalString);
		todayTopColorTxt = (TextView) findViewById(R.id.todayTopColorTxt);
		todayTopColorContent = (TextView) findViewById(R.id.todayTopColorContent);
		todayBottomColorTxt = (TextView) findViewById(R.id.todayBottomColorTxt);
		bioGraphLayout = (ViewGroup) findViewById(R.id.bioGraphLayout);
		noBioLayout = (ViewGroup) findViewById(R.id.noBioLayout);

		layoutGraphView = (ViewGroup) findViewById(R.id.layoutGraphView);
		addOniaBirthdayTextField = (EditText) findViewById(R.id.add_onia_birthday_text_field);
		settingSaveBtn = (Button) findViewById(R.id.setting_save_btn);
		settingOkBtn = (Button) findViewById(R.id.setting_ok_btn);
		settingModifyBtn = (Button) findViewById(R.id.setting_modify_btn);
		settingCancelBtn = (Button) findViewById(R.id.setting_cancel_btn);

		cusultingBtn = (TextView) findViewById(R.id.cont_cusulting_btn);
		cusultingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				consulting();
			}
		});
		// Opens the spinner-style date picker seeded from myCalendar; the chosen date comes back
		// through the date listener.
		addOniaBirthdayTextField.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DatePickerDialog spinnerPiker =new FixedHoloDatePickerDialog(themedContext, date, myCalendar.get(Calendar.YEAR), 
						myCalendar.get(Calendar.MONTH),myCalendar.get(Calendar.DAY_OF_MONTH));
				spinnerPiker.getDatePicker().setCalendarViewShown(false);
				
				spinnerPiker.show();
			}
		});
		settingSaveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveBtn();
			}
		});
		settingOkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				okBtn();
			}
		});
		settingModifyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				modifyBtn();
			}
		});
		settingCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelBtn();
			}
		});

		genderRadioGroup = (RadioGroup) findViewById(R.id.add_onia_gender_radio_group);
		genderRadioGroup.getCheckedRadioButtonId();
		// Each change of the radio selection writes MAN or WOMAN straight into the device; ids
		// other than the two buttons are ignored.
		genderRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()

				{
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.add_onia_man:
							setGender(DeviceVO.MAN);
							break;

						case R.id.add_onia_woman:
							setGender(DeviceVO.WOMAN);
							break;
						}
					}
				});
	}

	@Override
	public void onStart() {
		super.onStart();
		// The device is read from the intent only while the field is null, so later restarts keep
		// the edited in-memory copy.
		String deviceVOString = getIntent().getStringExtra(VO_TAG);

		if (device == null) {
			device = (DeviceVO) Serializer.fromString(deviceVOString);

			Log.i(TAG, "device.getBirthday() : " + device.getBirthday());
		}

		// Only WOMAN checks the woman button. Any other value leaves the group unchanged.
		if (DeviceVO.WOMAN.equals(device.getGender())) {
			genderRadioGroup.check(R.id.add_onia_woman);
		}
		setCurveGraph();
		ConsultService cs = new ConsultService();
		InputStream is = getResources().openRawResource(R.raw.consultings);
		Log.d("확인device", Serializer.toSerializedString(device));

		// A slot counts as answered when it is neither empty nor only its letter prefix, such as
		// "A:"; any one answered slot of the four is enough.
		if (((!device.getColorConsultingA().equals(""))
				&& !device.getColorConsultingA().equals("A:"))
				|| ((!device.getColorConsultingB().equals(""))
						&& !device.getColorConsultingB().equals("B:"))
				|| ((!device.getColorConsultingC().equals(""))
						&& !device.getColorConsultingC().equals("C:"))
				|| ((!device.getColorConsultingD().equals(""))
						&& !device.getColorConsultingD().equals("D:"))) {
			todayTopColorContent.setText(R.string.consult_color_is);
			// The colour is chosen from the device and the raw consultings resource stream; its
			// name and hex colour fill the top label.
			OniaColor consultingColor = cs.getTodaysConsultingColor(device, is);
			todayTopColorTxt.setVisibility(View.VISIBLE);
			todayTopColorTxt.setText(consultingColor.getName());
			todayTopColorTxt.setBackgroundColor(Color.parseColor(consultingColor.getHex()));
		} else {
			todayTopColorContent.setText(R.string.consult_color_required);
			todayTopColorTxt.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 커브 그래프 셋팅
	 */
	private void setCurveGraph() {
		// Order matters: this call fills todayBio, which makeCircleGraphSetting and the labels
		// below read.
		CurveGraphVO vo = makeCurveGraphAllSetting();
		// A null graph means there is no birthday, so the edit layout is shown instead of the
		// graphs.
		if (vo != null) {
			noBioLayout.setVisibility(View.GONE);
			bioGraphLayout.setVisibility(View.VISIBLE);
			layoutGraphView.removeAllViews();
			layoutGraphView.addView(new CurveGraphView(this, vo));
			mentalGraphView.removeAllViews();
			mentalGraphView.addView(new CircleGraphView(this, makeCircleGraphSetting(0)));
			emotionGraphView.removeAllViews();
			emotionGraphView.addView(new CircleGraphView(this, makeCircleGraphSetting(1)));
			physicalGraphView.removeAllViews();
			physicalGraphView.addView(new CircleGraphView(this, makeCircleGraphSetting(2)));
			// Each label maps the 0..2 value to -100..100. For example, 1.5 gives round(150) - 100
			// = 50, and 0.25 gives 25 - 100 = -75.
			mentalString.setText(Integer.toString(Math.round(todayBio[0] * 100) - 100));
			mentalString.setTextColor(0xaa00b0f0);
			mentalString.setTextSize(20);
			emotionString.setText(Integer.toString(Math.round(todayBio[1] * 100) - 100));
			emotionString.setTextColor(0xaa57ba52);
			emotionString.setTextSize(20);
			physicalString.setText(Integer.toString(Math.round(todayBio[2] * 100) - 100));
			physicalString.setTextColor(0xaaff3358);
			physicalString.setTextSize(20);
			ConsultService cs = new ConsultService();
			// The bottom colour is picked from the birthday alone, not from the consulting
			// answers.
			OniaColor todayBottomColor = cs.getTodaysBioColor(device.getBirthdayLikeYYYYMMDD());
			todayBottomColorTxt.setText(todayBottomColor.getName());
			todayBottomColorTxt.setBackgroundColor(Color.parseColor(todayBottomColor.getHex()));
		} else {
			bioGraphLayout.setVisibility(View.GONE);
			noBioLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 그래프를 설정
	 */
	private CurveGraphVO makeCurveGraphAllSetting() {

		int paddingBottom = 0;
		int paddingTop = 48;
		int paddingLeft = 66;
		int paddingRight = 0;
		int marginTop = 0;
		int marginRight = 0;
		int maxValue = 2;
		int increment = 100;

		long today;
		// The birthday string is read as eight digits: year at 0..4, month at 4..6, day at 6..8.
		// The month is made zero-based for GregorianCalendar, so "19900115" becomes January 15,
		// 1990, at midnight.
		if (device != null && device.getBirthdayLikeYYYYMMDD() != null) {
			int birthYear = Integer.parseInt(device.getBirthdayLikeYYYYMMDD().substring(0, 4));
			int birthMonth = Integer.parseInt(device.getBirthdayLikeYYYYMMDD().substring(4, 6));
			int birthDay = Integer.parseInt(device.getBirthdayLikeYYYYMMDD().substring(6, 8));
			Date birth = new GregorianCalendar(birthYear, birthMonth - 1, birthDay, 0, 0).getTime();
			Date today1 = new Date();
			GregorianCalendar gToday = new GregorianCalendar();
			// days elapsed since birth
			today = (today1.getTime() - birth.getTime()) / (1000 * 60 * 60 * 24);

			String[] legendArr = new String[31];
			float[] graph1 = new float[31];
			float[] graph2 = new float[31];
			float[] graph3 = new float[31];
			long tmpDay;

			// Starting 15 days back makes index 15 of the 31 slots fall on today.
			gToday.add(Calendar.DAY_OF_MONTH, -15);

			// Each slot's legend is its day of the month. Its value is 1 + sin(2π·d/period), with
			// d = days since birth for that slot, so every value lies in 0..2, matching maxValue.
			// The periods are 33, 28 and 23 days for the three curves.
			for (int i = 0; i < 31; i++) {
				legendArr[i] = String.valueOf(gToday.get(Calendar.DAY_OF_MONTH));
				tmpDay = today - 15 + i;

				graph1[i] = 1 + (float) Math.sin(2 * Math.PI * tmpDay / 33);
				graph2[i] = 1 + (float) Math.sin(2 * Math.PI * tmpDay / 28);
				graph3[i] = 1 + (float) Math.sin(2 * Math.PI * tmpDay / 23);

				// The centre slot is today, so its three values are saved for the pie charts and
				// labels.
				if (i == 15) {
					todayBio[0] = graph1[15];
					todayBio[1] = graph2[15];
					todayBio[2] = graph3[15];
				}
				gToday.add(Calendar.DATE, 1);
			}

			List<CurveGraph> arrGraph = new ArrayList<CurveGraph>();
			// The curve colours match the pie slice colours used in makeCircleGraphSetting.
			arrGraph.add(new CurveGraph("mental", 0xaa00b0f0, graph1));
			arrGraph.add(new CurveGraph("emotional", 0xaa57ba52, graph2));
			arrGraph.add(new CurveGraph("physical", 0xaaff3358, graph3));

			CurveGraphVO vo = new CurveGraphVO(paddingBottom, paddingTop, paddingLeft, paddingRight, marginTop, marginRight, maxValue, increment,
					legendArr, arrGraph);
			vo.setAnimation(new GraphAnimation(1, 2000));

			vo.setGraphBgColor(0xff22262b);

			vo.setGraphBG(R.drawable.graph_big);
			return vo;
		}
		return null;
	}

	/**
	 * 그래프를 설정
	 */
	private CircleGraphVO makeCircleGraphSetting(int type) {
		int paddingBottom = 0;
		int paddingTop = 0;
		int paddingLeft = 0;
		int paddingRight = 0;
		int marginTop = 0;
		int marginRight = 0;
		int radius = 130;

		List<CircleGraph> arrGraph = new ArrayList<CircleGraph>();

		if (type == 0) {
			arrGraph.add(new CircleGraph("value", Color.parseColor("#00b0f0"), todayBio[0]));
			arrGraph.add(new CircleGraph("empty", Color.parseColor("#000000"), 2 - todayBio[0]));
		}
		if (type == 1) {
			arrGraph.add(new CircleGraph("value", Color.parseColor("#57ba52"), todayBio[1]));
			arrGraph.add(new CircleGraph("empty", Color.parseColor("#000000"), 2 - todayBio[1]));
		}
		if (type == 2) {
			arrGraph.add(new CircleGraph("value", Color.parseColor("#ff3358"), todayBio[2]));
			arrGraph.add(new CircleGraph("empty", Color.parseColor("#000000"), 2 - todayBio[2]));
		}

		CircleGraphVO vo = new CircleGraphVO(paddingBottom, paddingTop, paddingLeft, paddingRight, marginTop, marginRight, radius, arrGraph);
		vo.setLineColor(0xffffffff);
		vo.setGraphBgColor(0xff22262b);
		vo.setCenterX(0);
		vo.setCenterY(0);
		vo.setAnimation(new GraphAnimation(1, 2000));
		vo.setPieChart(true);

		GraphNameBox graphNameBox = new GraphNameBox();
		graphNameBox.setNameboxMarginTop(25);
		graphNameBox.setNameboxMarginRight(25);

		return vo;
	}

	/**
	 * Starts the sub-activity with request code TOP_COLOR_SETTING and sends the whole device as
	 * well, so the consulting step can see all stored answers.
	 */
	protected void consulting() {
		Intent intent = new Intent(this, NewRoleOfDeviceActivity.class);
		if (devicePartVO == null) {
			intent.putExtra(VO_TAG, Serializer.toSerializedString(getDevice().getTop()));
		} else {
			intent.putExtra(VO_TAG, Serializer.toSerializedString(devicePartVO));
		}
		intent.putExtra("COLORCONSULTING", Serializer.toSerializedString(getDevice()));
		startActivityForResult(intent, TOP_COLOR_SETTING);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
		String voString = data.getStringExtra(VO_TAG);
			devicePartVO = (DevicePartVO) Serializer.fromString(voString);
			devicePartVO.setSelectedMenu("SELECTED_MENU_ROLE_OF_DEVICE");
			// The first character of the part's extra data picks which consulting slot, A to D,
			// receives the whole string; any other letter stores nothing.
			if (devicePartVO.getExtraData() != null && !devicePartVO.getExtraData().equals("")) {
				String typeCheck = devicePartVO.getExtraData().substring(0, 1);
				if (typeCheck.equals("A")) {
					getDevice().setColorConsultingA(devicePartVO.getExtraData());
					Log.d(TAG, "A");
				} else if (typeCheck.equals("B")) {
					getDevice().setColorConsultingB(devicePartVO.getExtraData());
					Log.d(TAG, "B");
				} else if (typeCheck.equals("C")) {
					getDevice().setColorConsultingC(devicePartVO.getExtraData());
					Log.d(TAG, "C");
				} else if (typeCheck.equals("D")) {
					getDevice().setColorConsultingD(devicePartVO.getExtraData());
					Log.d(TAG, "D");
				}
				Log.d("확인", Serializer.toSerializedString(getDevice()));
			}
		}
	}

	/**
	 * A date picker dialog that, on API 24 and later, tries to force the spinner layout.
	 */
	private static final class FixedHoloDatePickerDialog extends DatePickerDialog {
		private FixedHoloDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);

			// Force spinner mode on API 24+ by swapping the picker's delegate through reflection
			if (Build.VERSION.SDK_INT >= 24) {
				try {
					Field field = findField(DatePickerDialog.class, DatePicker.class, "mDatePicker");
					final DatePicker datePicker = (DatePicker) field.get(this);
					Class<DatePicker> pickerCls = DatePicker.class;
					Class<?> cls = Class.forName("android.widget.DatePicker$DatePickerDelegate");
					Field datePickerDelegate = findField(pickerCls, cls, "mDelegate");
					final Object delegate = datePickerDelegate.get(datePicker);
					Class<?> spinnerDelegateCls = Class.forName("android.widget.DatePickerSpinnerDelegate");

					if (delegate.getClass() != spinnerDelegateCls) {
						datePickerDelegate.set(datePicker, null);
						datePicker.removeAllViews();
						Constructor<?> constructor = spinnerDelegateCls.getDeclaredConstructor(DatePicker.class, Context.class, AttributeSet.class,
								int.class, int.class);
						constructor.setAccessible(true);
						Object spinnerDelegate = constructor.newInstance(datePicker, context, null, android.R.attr.datePickerStyle, 0);
						datePickerDelegate.set(datePicker, spinnerDelegate);
						datePicker.init(year, monthOfYear, dayOfMonth, this);
						datePicker.setCalendarViewShown(false);
						datePicker.setSpinnersShown(true);
					}
				} catch (Exception e) {
				}
			}
		}

		/**
		 * Searches a field of the given type, first by name and second by
		 * type only (in case the names were obfuscated)
		 */
		private Field findField(Class objectClass, Class fieldClass, String expectedName) {
			try {
				Field field = objectClass.getDeclaredField(expectedName);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
			} // ignore

			// search for it if it wasn't found under the expected name
			for (Field searchField : objectClass.getDeclaredFields()) {
				if (searchField.getType() == fieldClass) {
					searchField.setAccessible(true);
					return searchField;
				}
			}
			return null;
		}

	}
}
