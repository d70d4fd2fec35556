package com.zenvitor.library.commom.component;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.gclass.info.ClassTypeInfo;

import java.util.List;

/**
 * Lists the one-to-one tutoring types (ClassTypeInfo rows, holder type 223) of a teacher. Tapping
 * a type closes the dialog and hands that type to the ChooseOtOTypeCallBack.
 */
public class ChooseOtOTypeListDialog extends AbstractListDialog {

	public interface ChooseOtOTypeCallBack {
		void onItemClick(ClassTypeInfo data);
	}

	private ChooseOtOTypeCallBack mChooseCallBack;

	public ChooseOtOTypeListDialog(Context context, int theme, List<?> info) {
		super(context, theme, info);
		setHolderType(223);
		setShowImg(false);
	}

	public void setChooseItemClick(ChooseOtOTypeCallBack callBack) {
		mChooseCallBack = callBack;
	}

	@Override
	public boolean onClickFirstBtn() {
		return true;
	}

	@Override
	public boolean onClickSecondBtn() {
		return true;
	}

	@Override
	public boolean onClickThirdBtn() {
		return true;
	}

	@Override
	protected void setListener() {
		setOnItemCLickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object obj = (mDatas != null && position < mDatas.size()) ? mDatas.get(position) : null;
				dismiss();
				if (mChooseCallBack != null && obj instanceof ClassTypeInfo) {
					mChooseCallBack.onItemClick((ClassTypeInfo) obj);
				}
			}
		});
	}

	@Override
	protected void init() {
		setMainViewHeightWrapContent();
		setButtonVisiable(View.GONE, View.GONE, View.GONE);
	}
}
