/*
 * Binds one teacher-owned class row: a GcClassSimpleView that shows the class, plus delete, edit,
 * publish and invite buttons. setInfo first clears the view's old callbacks and hands it the
 * TeacherClassInfo. It then wires each action to post a ListItemOperate message to the list's
 * Handler, carrying an operation code, the row position and the item, so the list owner does the
 * work. The class's ClassTimer decides whether delete can be used, and on a status change it asks
 * the same Handler to refresh the teacher index.
 */
package com.evdeto.user.teacher.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.evdeto.R;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.teacher.ClassTimer;
import com.evdeto.tutorship.GcClassCallback;
import com.evdeto.tutorship.GcClassSimpleView;
import com.evdeto.user.teacher.PaperStudentListActivity;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

public class TeacherCenterClassHolder extends GenViewHolder {

	/**
	 * The last Handler passed to setInfo. The timer listener reads this field rather than the
	 * captured parameter, so it reports to the most recently bound Handler.
	 */
	Handler handler;
	int mType;
	private Context context;

	GcClassSimpleView gcsv_class;
	Button btn_delete;
	Button btn_publish;
	Button btn_edit;
	Button btn_invite;

	public TeacherCenterClassHolder(View convertView, boolean isShowImage,
			Context con, int type) {
		// Kept for the holder's lifetime and passed to GcClassSimpleView.setData on every bind.
		mType = type;
		context = con;
		gcsv_class = (GcClassSimpleView) convertView
				.findViewById(R.id.gc_gcsv_classsimple);
		// Fills the inherited image slot with the class view's type icon rather than a view looked
		// up from the row.
		imageview = (GenImageView) gcsv_class.getClassTypeView();
		btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
		btn_publish = (Button) convertView.findViewById(R.id.btn_publish);
		btn_edit = (Button) convertView.findViewById(R.id.btn_edit);
		btn_invite = (Button) convertView.findViewById(R.id.btn_invite);
		// Both labels come from string resources once per holder, so setInfo never has to set them
		// again.
		btn_delete.setText(HardWare.getString(con,R.string.cancel_lession));
		btn_publish.setText(HardWare.getString(con,R.string.join_lession));
	}

	@Override
	public void setInfo(ImageAble Info, final int position,
			final Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
		handler = Invoker;
		// If the item is not a TeacherClassInfo, the cast throws inside this try. The exception is
		// printed and the row keeps whatever it showed before.
		try {
			final TeacherClassInfo info = (TeacherClassInfo) Info;
			if (null != info) {
				btn_publish.setVisibility(View.VISIBLE);

				// Old listeners and callbacks are dropped before setData, so a reused row carries
				// nothing from its previous item while it is rebound.
				btn_delete.setOnClickListener(null);
				btn_edit.setOnClickListener(null);
				btn_publish.setOnClickListener(null);
				gcsv_class.hideBottomLine();
				gcsv_class.hideButtons();
				gcsv_class.setClickCallBack(null);
				gcsv_class.setOnCallback(null);
				gcsv_class.hideTopLine();
				gcsv_class.setData(info, Invoker, mType);
				GcClassSimpleView.ClickCallBack callback = new GcClassSimpleView.ClickCallBack() {
					
					@Override
					public void OnClickStatue() {
						// Tapping the status area opens the student list for this class, passing
						// the class id under "clid".
						Intent intent = new Intent(context,PaperStudentListActivity.class);
						intent.putExtra("clid", info.getId());
						context.startActivity(intent);
					}
					
					@Override
					public void OnClickIncome() {						
					}
				};
				gcsv_class.setOnCallback(new GcClassCallback() {
					
					@Override
					public void onRefresh() {
						// Operation code 6 passes the class view's refresh request, with this
						// position and item, up to the list owner.
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 6, position, info);
					}
				});
				gcsv_class.setClickCallBack(callback);
				btn_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Codes 11 to 14 are all that tell the Handler which button was tapped: 11
						// delete, 12 edit, 13 publish, 14 invite.
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate,
								11, position, info);
					}
				});
				btn_edit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate,
								12, position, info);
					}
				});
				btn_publish.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate,
								13, position, info);
					}
				});
				btn_invite.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate,
								14, position, info);
					}
				});
				// With no timer, btn_delete is reset to its enabled state and background.
				ClassTimer timer = info.getClassTimer();
				if(null != timer){			
					// cancelling is only possible before the lesson starts
					if(timer.getStatue() == 0){
						btn_delete.setEnabled(true);
						btn_delete.setBackgroundResource(R.drawable.bg_r5_c16_c21_c4);
					}else{
						// Every non-zero status disables delete and swaps in the greyed
						// background, not just one particular value.
						btn_delete.setEnabled(false);
						btn_delete.setBackgroundResource(R.drawable.bg_r5_c5_c6_c4);
						
					}
					timer.setListener(new ClassTimer.TimeChangeListener() {
						
						@Override
						public void onTimeChanged(String showTime, boolean needRefressList) {
						}

						@Override
						public void onLessonStatueChanged(int lastStatue, int curStatue) {
							// Only a real transition triggers a refresh, so repeated reports of
							// the same status send nothing. Nothing is sent either while no
							// Handler has been stored.
							if(lastStatue != curStatue){
								if(handler != null){
									HardWare.getInstance(context);
									// Posts NotifyDataSetChanged with UpdateTeacherIndex, arg 0
									// and no object, for the list owner to react to the new lesson
									// status.
									HardWare.sendMessage(handler, MessageConstant.NotifyDataSetChanged, Constant.ChangedType.UpdateTeacherIndex, 0, null);
								}
							}
						}
					});
					
				}else{
					btn_delete.setEnabled(true);
					btn_delete.setBackgroundResource(R.drawable.bg_r5_c16_c21_c4);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
