/*
 * Fills the user-centre header from a UserCenterIndexInfo. It shows a scholarship grid, a paged
 * carousel of classes with previous and next buttons and an "n/total" counter, tiles with red
 * badge dots, and a study-archives list. The constructor looks up the views once. Each setInfo
 * call refreshes adapters, texts and visibility, then attaches click listeners that clear a stored
 * badge through GenConfigure and send a message to the Invoker handler. The role inside the info
 * decides which sections show, while the dots and badge clearing follow the role stored by
 * GenConfigure.
 */
package com.evdeto.user.holder;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.gclass.info.TeacherClassSheetInfo;
import com.evdeto.user.info.MyArchivesInfo;
import com.evdeto.user.info.UserCenterIndexInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.view.GenGridView;
import com.zenvitor.library.commom.view.GenListView;
import com.zenvitor.library.commom.view.SmartViewPager;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenPagerAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

public class UserCenterStudentHolder extends GenViewHolder {

	/**
	 * Context passed to the constructor and used for inflaters, string resources and GenConfigure
	 * role and badge lookups; it stays null when convertView was null.
	 */
	Context context;
	TextView tv_aboutuser;
	GenGridView ggv_scholarship;
	LinearLayout ll_point;
	RelativeLayout rl_point, rl_award, rl_integral;
	LinearLayout ll_red_and_coupons;

	LinearLayout ll_redenv_greeting;

	TextView tv_point, tv_award, tv_integral, tv_redenv_greeting;
	TextView tv_point_value, tv_award_value, tv_integral_value,
			tv_redenv_greeting_value;
	/**
	 * Red dots over the point, award and integral tiles and the red-envelope tile; only the
	 * red-envelope dot shows a count as text.
	 */
	TextView tv_redpoint, tv_redaward, tv_redintegral,
			tv_redenv_greeting_redpoint;

	LinearLayout ll_class;
	/**
	 * The class counter reads as tv_class_cur_index followed by tv_class_total_size, for example
	 * "2" and "/3".
	 */
	TextView tv_classtitle, tv_class_cur_index, tv_class_total_size;
	SmartViewPager gvp_class;
	Button btn_last, btn_next;

	TextView tv_archivestitle;
	GenListView glv_archives;
	LinearLayout ll_myccoupons;
	TextView tv_myccoupons_name, tv_myccoupons_values, tv_myccoupons_redpoint;

	public UserCenterStudentHolder(View convertView, boolean isShowImage,
			Context con) {
		super();
		// With a null convertView every view field stays null, so a later setInfo fails on its
		// first view call and the catch block handles it.
		if (convertView != null) {
			context = con;
			tv_aboutuser = (TextView) convertView
					.findViewById(R.id.tv_aboutuser);
			ggv_scholarship = (GenGridView) convertView
					.findViewById(R.id.ggv_scholarship);

			ll_point = (LinearLayout) convertView.findViewById(R.id.ll_point);
			rl_point = (RelativeLayout) convertView.findViewById(R.id.rl_point);
			rl_award = (RelativeLayout) convertView.findViewById(R.id.rl_award);
			rl_integral = (RelativeLayout) convertView
					.findViewById(R.id.rl_integral);
			ll_red_and_coupons = (LinearLayout) convertView
					.findViewById(R.id.ll_red_and_coupons);

			ll_redenv_greeting = (LinearLayout) convertView
					.findViewById(R.id.ll_redenv_greeting);

			tv_point = (TextView) convertView.findViewById(R.id.tv_point);
			tv_award = (TextView) convertView.findViewById(R.id.tv_award);
			tv_integral = (TextView) convertView.findViewById(R.id.tv_integral);
			tv_redenv_greeting = (TextView) convertView
					.findViewById(R.id.tv_redenv_greeting);
			tv_point_value = (TextView) convertView
					.findViewById(R.id.tv_point_value);
			tv_award_value = (TextView) convertView
					.findViewById(R.id.tv_award_value);
			tv_integral_value = (TextView) convertView
					.findViewById(R.id.tv_integral_value);

			tv_redenv_greeting_value = (TextView) convertView
					.findViewById(R.id.tv_redenv_greeting_value);

			tv_redpoint = (TextView) convertView.findViewById(R.id.tv_redpoint);
			tv_redaward = (TextView) convertView.findViewById(R.id.tv_redaward);
			tv_redintegral = (TextView) convertView
					.findViewById(R.id.tv_redintegral);

			tv_redenv_greeting_redpoint = (TextView) convertView
					.findViewById(R.id.tv_redenv_greeting_redpoint);

			ll_class = (LinearLayout) convertView.findViewById(R.id.ll_class);
			tv_classtitle = (TextView) convertView
					.findViewById(R.id.tv_classtitle);
			tv_class_cur_index = (TextView) convertView
					.findViewById(R.id.tv_class_cur_index);
			tv_class_total_size = (TextView) convertView
					.findViewById(R.id.tv_class_total_size);
			gvp_class = (SmartViewPager) convertView
					.findViewById(R.id.gvp_class);
			btn_last = (Button) convertView.findViewById(R.id.btn_last);
			btn_next = (Button) convertView.findViewById(R.id.btn_next);
			tv_archivestitle = (TextView) convertView
					.findViewById(R.id.tv_archivestitle);
			glv_archives = (GenListView) convertView
					.findViewById(R.id.glv_archives);

			ll_myccoupons = (LinearLayout) convertView
					.findViewById(R.id.ll_myccoupons);
			tv_myccoupons_name = (TextView) convertView
					.findViewById(R.id.tv_myccoupons_name);
			tv_myccoupons_values = (TextView) convertView
					.findViewById(R.id.tv_myccoupons_value);
			tv_myccoupons_redpoint = (TextView) convertView
					.findViewById(R.id.tv_myccoupons_redpoint);

		}
	}

	@Override
	public void setInfo(final ImageAble Info, int position,
			final Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			final UserCenterIndexInfo info = (UserCenterIndexInfo) Info;
			if (info != null) {
				// These listeners are detached before the data is refilled, so none bound to the
				// previous info runs during the update; new ones are attached at the end of the
				// bind.
				ggv_scholarship.setOnItemClickListener(null);
				rl_point.setOnClickListener(null);
				rl_award.setOnClickListener(null);
				gvp_class.setOnPageChangeListener(null);
				glv_archives.setOnItemClickListener(null);

				// init scholarship adapter
				ListAdapter adapter = ggv_scholarship.getAdapter();
				// The grid adapter is created on the first bind only and reused afterwards; later
				// binds just swap its data.
				if (adapter == null) {
					adapter = new GenListAdapter(LayoutInflater.from(context),
							Invoker, Notifyer,
							GenViewHolder.HolderType.UserCenterStudentsScholarshipItem, false, context);
					ggv_scholarship.setAdapter(adapter);
				}
				((GenListAdapter) adapter).setData(info.getScholarshipInfo());
				((GenListAdapter) adapter).notifyDataSetChanged();

				// init classinfo
				final TeacherClassSheetInfo classSheet = info.getMyClassInfo();
				tv_classtitle.setText(classSheet.getTitle());
				// An empty class sheet hides the whole class section. Otherwise the counter starts
				// at the first page, so three classes show "1" and "/3".
				if (classSheet.size() > 0) {
					ll_class.setVisibility(View.VISIBLE);

					TeacherClassInfo classInfo = classSheet.getItem(0);
					UserInfo userInfo = classInfo.getUserInfo();
					tv_class_cur_index.setText("1");
					tv_class_total_size.setText("/" + classSheet.size());
				} else
					ll_class.setVisibility(View.GONE);

				PagerAdapter pageAdapter = gvp_class.getAdapter();
				pageAdapter = new GenPagerAdapter(LayoutInflater.from(context),
						Invoker, Notifyer, GenViewHolder.HolderType.StudentAppointedClass, true,
						context);
				// A new pager adapter is set on every bind and then filled with the sheet's class
				// list.
				gvp_class.setAdapter(pageAdapter);
				((GenPagerAdapter) pageAdapter).setData(classSheet.getDatas());
				((GenPagerAdapter) pageAdapter).notifyDataSetChanged();

				int curItem = gvp_class.getCurrentItem();
				if (GenConstant.DEBUG)
					Log.d(TAG, "curItem : " + curItem);
				// The buttons follow the current page. At page 0 of 3, previous is disabled and
				// next is enabled because 0 < 2. With no pages, next is also disabled because 0 <
				// -1 is false.
				btn_last.setEnabled(!(curItem == 0));
				btn_next.setEnabled(curItem < pageAdapter.getCount() - 1);

				int role = info.getRole();
				// Students do not see the about-user line; every other role does.
				tv_aboutuser.setVisibility(UserInfo.Role.Student == role ? View.GONE
						: View.VISIBLE);

				// The dots are refreshed only when the stored role is Student; for other roles
				// they keep their earlier visibility. The integer badge keys match the ones the
				// click handlers below clear.
				if (GenConfigure.getUserRole(context) == UserInfo.Role.Student) {
					tv_redpoint.setVisibility(GenConfigure.getBadge(context,
							8) ? View.VISIBLE
							: View.GONE);
					tv_redaward
							.setVisibility(GenConfigure.getBadge(context,
									10) ? View.VISIBLE
									: View.GONE);
					tv_redintegral.setVisibility(GenConfigure.getBadge(context,
							9) ? View.VISIBLE
							: View.GONE);
					// The red-envelope dot shows the count itself, so 3 shows "3"; zero or a
					// negative value hides it.
					if (info.getRedenvBagde() <= 0)
						tv_redenv_greeting_redpoint.setVisibility(View.GONE);
					else {
						tv_redenv_greeting_redpoint.setText(""
								+ info.getRedenvBagde());
						tv_redenv_greeting_redpoint.setVisibility(View.VISIBLE);
					}
					tv_myccoupons_redpoint
							.setVisibility(GenConfigure.getBadge(context,
									14) ? View.VISIBLE
									: View.GONE);
				}

				// The point tiles and the red-envelope and coupon row show only when the info role
				// is Student.
				ll_point.setVisibility(UserInfo.Role.Student == role ? View.VISIBLE
						: View.GONE);
				ll_red_and_coupons
						.setVisibility(UserInfo.Role.Student == role ? View.VISIBLE
								: View.GONE);
				UserInfo userinfo = info.getUserInfo();
				// Built from the about text, the nickname, "(", point name and value, "/", money
				// name and value, and ")". A missing category leaves its part empty, so no point
				// and money "M" with value "5" gives "(/M5)".
				tv_aboutuser.setText(HardWare.getString(context,
						R.string.about)
						+ userinfo.getNickName()
						+ "("
						+ (info.getMypoint() == null ? "" : info.getMypoint().getName()
								+ info.getMypoint().getValue())
						+ "/"
						+ (info.getMymoney() == null ? "" : info.getMymoney().getName()
								+ info.getMymoney().getValue())
						+ ")");
				CategoryInfo categoryInfo = info.getMypoint();
				// A null category leaves the tile's previous text untouched. Only the red-envelope
				// row is hidden when its category is missing.
				if (categoryInfo != null) {
					tv_point.setText(categoryInfo.getName());
					tv_point_value.setText(categoryInfo.getValue());
				}
				categoryInfo = info.getMymoney();
				if (categoryInfo != null) {
					tv_award.setText(categoryInfo.getName());
					tv_award_value.setText(categoryInfo.getValue());
				}
				categoryInfo = info.getMylpoint();
				if (categoryInfo != null) {
					tv_integral.setText(categoryInfo.getName());
					tv_integral_value.setText(categoryInfo.getValue());
				}

				categoryInfo = info.getRedEnvGreeting();
				if (categoryInfo != null) {
					ll_redenv_greeting.setVisibility(View.VISIBLE);
					tv_redenv_greeting.setText(categoryInfo.getName());
					tv_redenv_greeting_value.setText(categoryInfo.getValue());
				} else {
					ll_redenv_greeting.setVisibility(View.GONE);
				}

				categoryInfo = info.getMyCcoupons();
				if (categoryInfo != null) {
					tv_myccoupons_name.setText(categoryInfo.getName());
					tv_myccoupons_values.setText(categoryInfo.getValue());
				}

				// Students get the my-study-files heading; other roles get the user's nickname
				// followed by the study-files text.
				if (UserInfo.Role.Student == role)
					tv_archivestitle.setText(HardWare
							.getString(context, R.string.my_study_files));
				else
					tv_archivestitle.setText(userinfo.getNickName()
							+ HardWare.getString(context,
									R.string._study_files));
				// Like the grid adapter, the archives adapter is created on the first bind only
				// and then reused.
				adapter = glv_archives.getAdapter();
				if (adapter == null) {
					adapter = new GenListAdapter(LayoutInflater.from(context),
							Invoker, Notifyer,
							GenViewHolder.HolderType.UserCenterStudentsSarchivesItem, true, context);
					glv_archives.setAdapter(adapter);
				}
				((GenListAdapter) adapter).setData(info.getMyArchivesInfo());
				((GenListAdapter) adapter).notifyDataSetChanged();

				ggv_scholarship
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Zeroing the item's badge before notifyDataSetChanged lets the
								// grid redraw that item. The handler receives codes 20 and 11, the
								// position and the whole info.
								info.getScholarshipInfo().get(position)
										.setBadge(0);
								HardWare.sendMessage(
										Invoker,
										20,
										11,
										position, info);
								((GenListAdapter) ggv_scholarship.getAdapter())
										.notifyDataSetChanged();
							}
						});
				// Each tile click clears its stored badge for students and sends ListItemOperate
				// with code 12, the tile index (0 point, 1 award, 2 integral, 3 red envelope, 4
				// coupons) and the user info. Only the point tile also hides its dot at once.
				rl_point.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tv_redpoint.setVisibility(View.GONE);
						if (GenConfigure.getUserRole(context) == UserInfo.Role.Student) {
							// set badge
							GenConfigure.setBadge(context,
									8,
									false);
						}

						HardWare.sendMessage(Invoker,
								MessageConstant.ListItemOperate,
								12, 0,
								info.getUserInfo());
					}
				});
				rl_award.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (GenConfigure.getUserRole(context) == UserInfo.Role.Student)
							GenConfigure.setBadge(context,
									10,
									false);
						HardWare.sendMessage(Invoker,
								MessageConstant.ListItemOperate,
								12, 1,
								info.getUserInfo());
					}
				});
				rl_integral.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (GenConfigure.getUserRole(context) == UserInfo.Role.Student)
							GenConfigure.setBadge(context,
									9, false);

						HardWare.sendMessage(Invoker,
								MessageConstant.ListItemOperate,
								12, 2,
								info.getUserInfo());
					}
				});
				ll_redenv_greeting.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (GenConfigure.getUserRole(context) == UserInfo.Role.Student)
							GenConfigure.setBadge(context,
									13,
									false);
						HardWare.sendMessage(Invoker,
								MessageConstant.ListItemOperate,
								12, 3,
								info.getUserInfo());
					}
				});
				ll_myccoupons.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (GenConfigure.getUserRole(context) == UserInfo.Role.Student)
							GenConfigure.setBadge(context,
									14,
									false);
						HardWare.sendMessage(Invoker,
								MessageConstant.ListItemOperate,
								12, 4,
								info.getUserInfo());
					}
				});

				gvp_class.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {
						// Keeps the counter 1-based and the buttons in range. Selecting the second
						// of three pages (arg0 1) shows "2" and enables both buttons.
						tv_class_cur_index.setText("" + (1 + arg0));
						TeacherClassInfo classInfo = classSheet.getItem(arg0);
						UserInfo userInfo = classInfo.getUserInfo();

						btn_last.setEnabled(!(arg0 == 0));
						btn_next.setEnabled(!(arg0 == classSheet.size() - 1));
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
				glv_archives
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Sends code 14 with the archive's type, then clears that
								// archive's badge unless the stored role is Parents. This is the
								// same rule the archive row holder uses to show its dot.
								MyArchivesInfo archives = info
										.getMyArchivesInfo().get(position);
								// send message
								HardWare.sendMessage(Invoker,
										MessageConstant.ListItemOperate,
										14,
										archives.getType(), info.getUserInfo());
								if (GenConfigure.getUserRole(context) != UserInfo.Role.Parents)
									GenConfigure.setBadge(context,
											archives.getBadgeInfoType(), false);
							}
						});
				btn_last.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Moves back one page; the page-change listener then updates the counter
						// and buttons, and each button is disabled at its end of the pager.
						gvp_class.setCurrentItem(gvp_class.getCurrentItem() - 1);
					}
				});
				btn_next.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Moves forward one page, with the same follow-up through the page-change
						// listener.
						gvp_class.setCurrentItem(gvp_class.getCurrentItem() + 1);
					}
				});
			}
		} catch (Exception e) {
			// Any failure during the bind, such as a wrong Info type or a null section, is
			// printed, and the rest of the bind is skipped.
			e.printStackTrace();
		}

	}
}
