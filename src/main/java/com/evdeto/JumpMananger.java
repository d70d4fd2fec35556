/*
 * Starts user-related screens based on role. jump2UserCenter reads the login state and role from
 * GenConfigure. Roles 1, 2 and 3 open the student, parents and teacher centers. A user who is not
 * logged in, or has any other role, gets LoginActivity with the "JumpCenter" flag. jump2UserDetail
 * picks a detail screen from the given user's role. A single lazily created instance holds the
 * Context used for every startActivity call.
 */
package com.evdeto;

import android.content.Context;
import android.content.Intent;

import com.evdeto.user.LoginActivity;
import com.evdeto.user.ParentsCenterActivity;
import com.evdeto.user.StudentCenterActivity;
import com.evdeto.user.UserDetailActivity;
import com.evdeto.user.info.UserInfo;
import com.evdeto.user.teacher.TeacherCenterActivity;
import com.evdeto.user.teacher.TeacherDetailActivity;
import com.zenvitor.library.util.GenConfigure;

public class JumpMananger {

	private Context mContext;
	static private JumpMananger mInstance;
	
	private JumpMananger(Context context){
		mContext = context;
	}
	
	/**
	 * The instance is created without locking, and it keeps the Context from the first call.
	 */
	public static JumpMananger getInstance(Context context){
		if(mInstance == null){
			mInstance = new JumpMananger(context);
		}
		return mInstance;
	}
	
	public void jump2UserCenter(boolean jumpCenter){
		boolean isLogined = GenConfigure.getIsLogined(mContext);
		if(isLogined){
			int role = GenConfigure.getUserRole(mContext);
			Intent intent = null;
			switch(role){
			case 2: // parents
				intent = new Intent(mContext, ParentsCenterActivity.class);
				mContext.startActivity(intent);
				break;
			case 1: // student
				intent = new Intent(mContext, StudentCenterActivity.class);
				mContext.startActivity(intent);
				break;
			case 3: // teacher
				intent = new Intent(mContext, TeacherCenterActivity.class);
				mContext.startActivity(intent);
				break;
			// A logged-in user with an unrecognised role is sent to login, the same as a
			// logged-out user.
			default:
				intent = new Intent(mContext, LoginActivity.class);
				intent.putExtra("JumpCenter", jumpCenter);
				mContext.startActivity(intent);
				break;
			}
		}else{
			Intent intent = new Intent(mContext, LoginActivity.class);
			intent.putExtra("JumpCenter", jumpCenter);
			mContext.startActivity(intent);
		}
	}
	
	public void jump2UserDetail(UserInfo user){
		// The target role defaults to the user's own role.
		jump2UserDetail(user, user.getRole());
	}
	
	public void jump2UserDetail(UserInfo user, int targetRole){
		int role = user.getRole();
		Intent intent = null;
		// Roles 1 and 2 share UserDetailActivity with the "Jurid" and "TargetRole" extras. Role 3
		// opens TeacherDetailActivity with "Turid" only, so targetRole is not passed on. Other
		// roles start nothing.
		switch(role){
		case 2: // parents
		case 1: // student
			intent = new Intent(mContext, UserDetailActivity.class);
			intent.putExtra("Jurid", user.getUserId());
			intent.putExtra("TargetRole", targetRole);
			mContext.startActivity(intent);
			break;
		case 3: // teacher
			intent = new Intent(mContext, TeacherDetailActivity.class);
			intent.putExtra("Turid", user.getUserId());
			mContext.startActivity(intent);
			break;
		default:
			break;
		}
	}
}
