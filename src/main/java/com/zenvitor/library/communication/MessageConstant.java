/*
 * Defines int message codes. Standalone codes sit in the range 1–127, and each nested interface
 * groups related codes as offsets from its own BASE_MSG. The group ranges (1001+, 2001+, 2101+,
 * 2201+, 2401+, 2501+, 3001+ and the 0xff0000 groups) do not overlap with each other or with the
 * standalone codes. A new code must therefore fit its group's range and avoid every value already
 * used.
 */
package com.zenvitor.library.communication;

public class MessageConstant {
	/**
	 * The standalone values are neither contiguous nor in declaration order: 6, 16 and 26–29 are
	 * unused, and the values from 60 to 86 are declared after 127.
	 */
	public static final int NetChange = 1;
	public static final int MainChangeTab = 2;
	public static final int SearchFinished = 3;
	public static final int ImageChanged = 4;
	public static final int AdvReady = 5;
	public static final int PageChanged = 7;
	public static final int SHOW_DIALOG = 8;
	public static final int CLOSE_DIALOG = 9;
	public static final int ACTIVITY_CLOSE = 10;
	public static final int TurnToForeground = 11;
	public static final int TurnToBackground = 12;
	public static final int CheckBackground = 13;
	public static final int WakeUp = 14;
	public static final int SleepDown = 15;
	public static final int MsgFromThread = 17;
	public static final int UploadFinished = 18;
	public static final int TimerCount = 19;

	public static final int ListItemOperate = 20;

	public static final int UpdataUI = 21;//更新界面
	public static final int ItemClick = 22;
	public static final int ClickDelete = 23;
	public static final int NotifyDataSetChanged = 24;
	public static final int ShareMessage = 25;
	public static final int APPLICATION_CLOSE = 30;
	public static final int OnKeyDown = 31;
	public static final int NetAvailable = 101;
	public static final int FreeTimeOver = 102;
	public static final int LessonRestart = 103;
    public static final int RefreshBySelectedCity = 104;
    public static final int ChatLoginStatus = 105;
    public static final int UpdateData = 106;
    public static final int ShowFixExctionDialog = 107;
    public static final int ShowAudioRecordPermissonDialg = 108;
	public static final int ToLogin = 109;
	public static final int StartPlayLesson = 110;
    public static final int TutorShipMore = 111;
    public static final int SubjectType = 112;
	public static final int GeneratePic = 113;
	public static final int RefreshAfterLogin = 114;
	public static final int GenFamous = 115;
    public static final int HasApplyCorrect = 116;
	public static final int SwitchRedenvGreet = 117;
	public static final int GetIndentifyCode = 118;
	public static final int HasBuyedPoint = 119;
    public static final int PayOrderClass = 120;
    public static final int RegetUser = 121;
	public static final int GreetingFinish = 122;
	public static final int UpdateCommentNum = 123;
	public static final int CloseMainActivity = 124;
	public static final int ConsultDeleteQuestion = 125;
	public static final int UpdateConsultIndex = 126;
	public static final int HIDE_CONTROLER = 127;
	/**
	 * These cleanup and data codes fill values in the 60s and 70s, below codes declared earlier,
	 * so check for collisions against the whole list rather than the last declared value.
	 */
	public static final int DeleteTmpAudios = 60;
	public static final int DeleteTmpFiles = 68;
	public static final int DeleteOldFiles = 69;
	public static final int ClearCacheFinished = 70;
	public static final int RequireData = 73;
	public static final int RequireCancel = 74;
	public static final int NetReady = 76;
	public static final int ThreadDone = 77;
	public static final int StartImageDownloadManager = 81;
	public static final int IntentJobData = 82;
	/**
	 * The four update kinds take consecutive values 83 to 86.
	 */
	public static final int VersionUpdate_Develop = 83;//开发版本更新
	public static final int VersionUpdate_BugFix = 84;//Bug Fix更新
	public static final int VersionUpdate_Manual = 85;//手动更新
	public static final int VersionUpdate_Force = 86;//强制更新

	/**
	 * Fields of these interfaces are implicitly public static final, so they are reachable as, for
	 * example, MessageConstant.AudioMessage.AudioLoadFinished (2201).
	 */
	public interface AudioMessage {
	    static final int BASE_MSG = 2200;

	    static final int AudioLoadFinished = BASE_MSG+1;
	    static final int AudioRecordFinished = BASE_MSG+2;
	}
	/**
	 * The base 0xff0000 plus offsets 0x26c0 to 0x26c6 gives seven consecutive codes, 0xff26c0 to
	 * 0xff26c6.
	 */
	public interface Update91Message {
	    static final int BASE_MSG = 0xff0000;

	    static final int StartResquest = BASE_MSG + 0x26c0;
	    static final int Responded = BASE_MSG + 0x26c1;
	    static final int PrepareDownload91 = BASE_MSG + 0x26c2;
	    static final int DownloadStart = BASE_MSG + 0x26c3;
		static final int PrepareDownloadGc = BASE_MSG + 0x26c4;
		static final int DownloadGcSuccess = BASE_MSG + 0x26c5;
		static final int InstallGcStart = BASE_MSG + 0x26c6;

	}

	/**
	 * Shares the 0xff0000 base with the group above. Its offsets 0x26d4 and 0x26d5 stay clear of
	 * 0x26c0–0x26c6, so new entries in either group must keep the offsets distinct.
	 */
	public interface UpdateWandoujiaMessage {
	    static final int BASE_MSG = 0xff0000;

	    static final int StartResquest = BASE_MSG + 0x26d4;
	    static final int Responded = BASE_MSG + 0x26d5;
	}

	/**
	 * Codes 2001 to 2005. PAUSE, RESUME and STOP share this range with the location events.
	 */
	public interface LocationMsg {
	    static final int BASE_MSG = 2000;

	    static final int LocationPeriodOnTime = BASE_MSG+1;
	    static final int AddrParseSuccessed = BASE_MSG+2;
        static final int PAUSE = BASE_MSG+3;
        static final int RESUME = BASE_MSG+4;
        static final int STOP = BASE_MSG+5;
	}

	/**
	 * Codes 2401 to 2409, with the unzip stages following the transfer states.
	 */
	public interface DownloadMsg {
	    static final int BASE_MSG = 2400;

	    static final int Finished = BASE_MSG+1;
	    static final int Progressing = BASE_MSG+2;
	    static final int Cancel = BASE_MSG+3;
	    static final int Failure = BASE_MSG+4;
	    static final int getSizeSuccessed = BASE_MSG+5;

        static final int Unzip = BASE_MSG+6;
        static final int Unziping = BASE_MSG+7;

        static final int UnzipFinished = BASE_MSG+8;

		static final int DownLoadException = BASE_MSG+9;
	}

    /**
     * Codes 2101 to 2104, between the location range and the audio range.
     */
    public interface XiaomiPushMessage {
        static final int BASE_MSG = 2100;

        static final int BindSuccessed = BASE_MSG+1;
        static final int BindFailed = BASE_MSG+2;
        static final int getTagsFailed = BASE_MSG+3;
        static final int getTagsSuccessed = BASE_MSG+4;
    }

    /**
     * PageChanged here is 2504, a different value from the standalone PageChanged (7), so the
     * qualified name decides which code is sent.
     */
    public interface PdfMsg {
	    static final int BASE_MSG = 2500;

        static final int SaveTemp = BASE_MSG+1;
        static final int ResetCanDeleteTimes = BASE_MSG+2;
	    static final int SelectAnnotation = BASE_MSG+3;
	    static final int PageChanged = BASE_MSG+4;
    }

	/**
	 * Codes 3001 to 3010, the highest of the decimal-based groups.
	 */
	public interface RefreshDataMsg {
		static final int BASE_MSG = 3000;

		static final int OpenRedEnvelope = BASE_MSG+1;
		static final int Logout = BASE_MSG+2;
		static final int RedEnvelopeList = BASE_MSG+3;
        static final int GenEditTextChanged = BASE_MSG+4;
        static final int GenAudioRecordBarStatusChanged = BASE_MSG+5;
        static final int ConsultQuestionDetail = BASE_MSG+6;
		static final int ConsultMain = BASE_MSG+7;
		static final int UpdatePrivateChatPoint = BASE_MSG+8;
        static final int ContinuePlay = BASE_MSG+9;
        static final int CloseTestVideoActivity = BASE_MSG+10;
	}

	/**
	 * Codes 1001 to 1011. The value 1010 is unused because SendCrashLog takes BASE_MSG+11.
	 */
	public interface MainMessage {
        static final int BASE_MSG = 1000;

        static final int FinishActivity = BASE_MSG+1;
        static final int DismissMbAlertDialog = BASE_MSG+2;
        static final int CloseAccountActivity = BASE_MSG+3;
        static final int GlobalInit = BASE_MSG+4;
        static final int GotExtFunc = BASE_MSG+5;
        static final int SendReport = BASE_MSG+6;
        static final int CheckNetwork = BASE_MSG+7;
        static final int StopDataService = BASE_MSG+8;
        static final int DataServiceInitData = BASE_MSG+9;
        static final int SendCrashLog = BASE_MSG+11;
    }
}
