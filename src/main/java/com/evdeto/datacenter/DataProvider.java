/*
 * Gives an Android app one shared entry point for region lookups in a local city database, a
 * startup check against the server, persistence of the current user, badge counters, and a cache
 * of data agents. A single lazily created instance keeps the Context from its first creation, the
 * last parsed VersionInfo, and a HashMap from caller-chosen string keys to GCAgent objects. Region
 * methods delegate to CityDataHelper and build display text from the rows it returns.
 * checkNetAndServer parses the startup reply, stores the selected city and user fields in
 * GenConfigure, and writes the user through updateCurUser. Each agent getter returns the agent
 * stored under its key, creating and storing one when the key is absent or holds another type,
 * until freeAgent removes and releases it.
 */
package com.evdeto.datacenter;

import android.content.Context;
import android.util.Log;

import com.evdeto.R;
import com.evdeto.chat.ChatHXSDKHelper;
import com.evdeto.city.info.RegionInfo;
import com.evdeto.database.CityDataHelper;
import com.evdeto.database.RedPointDataHelper;
import com.evdeto.database.UserDataHelper;
import com.evdeto.map.AMapUtil;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.info.StartUpSheetInfo;
import com.zenvitor.library.commom.info.VersionInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.GCAgent;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DataProvider {
	private final static String TAG = "DataProvider";
	
	/**
	 * Volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
	 * constructed object rather than a partly published one.
	 */
	private static volatile DataProvider instance;
	/**
	 * Set once in the constructor and kept for the life of the singleton; it stays null if the
	 * first getInstance call passed null, because later calls never create a new instance.
	 */
	private Context mContext;
	/**
	 * Null until updateVersionInfo runs, and null again whenever its parse fails.
	 */
	private VersionInfo versioninfo;  
	/**
	 * One agent per key; a key's agent is replaced when a getter asks for a different type, and
	 * removed only by freeAgent.
	 */
	private HashMap<String, GCAgent> agentMap;
	
	private DataProvider(Context context) {
		if (context != null) {
			mContext = context;
		}
		agentMap = new HashMap<String, GCAgent>();
	}

	/**
	 * Double-checked locking: the outer check skips the lock once the instance exists, and the
	 * inner check stops two threads that both saw null from building two instances. The context
	 * argument is used only on the call that creates the instance and is ignored afterwards.
	 */
	public static DataProvider getInstance(Context context) {
		if (instance == null) {
			synchronized(DataProvider.class) {
				if (instance == null) {
					instance = new DataProvider(context);
				}
			}
		}
		return instance;
	}

	/**
	 * An unknown key does nothing. For a known key the agent is removed from the map before
	 * setAction(0) and ReleaseData run, so a later getter call with the same key builds a fresh
	 * agent.
	 */
	public void freeAgent(String key) {
		GCAgent agent = agentMap.remove(key);
		if(agent!=null) {
			agent.setAction(0);
			agent.ReleaseData();
		}
	}
	
	/**
	 * Returns what the last updateVersionInfo stored without contacting the server; null before
	 * the first update or after a failed parse.
	 */
	public VersionInfo getVersionInfo() {
		return versioninfo;
	}
	
	/**
	 * The field is replaced with a new empty VersionInfo before the fetch, so a failed parse
	 * leaves no earlier result behind: both the return value and getVersionInfo become null.
	 */
	public VersionInfo updateVersionInfo() {
		versioninfo = new VersionInfo();
		String ResultJson = RemoteServer.getMoreRenew(mContext);
		if(GenConstant.DEBUG) Log.d(TAG, "getVersionInfo, result="+ResultJson);
		if(!VersionInfo.parser(ResultJson, versioninfo,mContext)) {
			versioninfo=null;
		}
		return versioninfo;
	}
	
	/**
	 * Returns false only when the parsed error code is not "0". A reply with code "0" and no
	 * current user still returns true. The selected city id and the user fields in GenConfigure
	 * are written only on the success branch, and the user fields only when updateCurUser reports
	 * a successful database write.
	 */
	public boolean checkNetAndServer(){
		boolean result_bool = true;
		String result = RemoteServer.startIndex(mContext);
		
		if(GenConstant.DEBUG) Log.d(TAG, "checkNetAndServer, result="+result);
		StartUpSheetInfo info = new StartUpSheetInfo();
		StartUpSheetInfo.parser(mContext, result, info);
		// Comparing from the literal means a null error code, for example from a reply that failed
		// to parse, falls to the false branch instead of throwing.
		if("0".equals(info.getErrCode())){
			// The selected city is overwritten only when the reply carries an id that
			// Validator.isEffective accepts, so a blank id keeps the stored city.
			if(Validator.isEffective(info.getId())){
				GenConfigure.setSelectedCityId(mContext, info.getId());
			}
			UserInfo urinfo = info.getCurUser();
			if(urinfo!=null){
				if(GenConstant.DEBUG) Log.d(TAG, "urid : " + urinfo.getUserId());
				// This runs before updateCurUser, so the chat avatar is updated even when the
				// database write fails and the GenConfigure fields below are skipped.
				ChatHXSDKHelper.getInstance().setCurAvatar(urinfo.getImageUrl());
				if(updateCurUser(urinfo)){
					if(Validator.isEffective(urinfo.getUserId()))
						GenConfigure.setUserId(mContext, urinfo.getUserId());
					if(Validator.isEffective(urinfo.getToken()))
						GenConfigure.setDeviceToken(mContext, urinfo.getToken());
					// The head image URL is stored only when an avatar object exists, while
					// nickname and role below are written as received, null included.
					ImageAble image=urinfo.getAvatar();
					if(image!=null)
						GenConfigure.setUserHeadImageUrl(mContext, image.getImageUrl());
					GenConfigure.setUserNickName(mContext, urinfo.getNickName());
					GenConfigure.setUserRole(mContext, urinfo.getRole());
				}
			}
		}else{
			result_bool = false;
		}
		
		return result_bool;
	}
	
	/**
	 * Maps a request code to one level of the region tree: 1158 gives all provinces, 1159 the
	 * children of province ParentId, 1160 the divisions of city ParentId with an "all" entry
	 * first, and 1163 the list one level above a division's city. Any other code returns false and
	 * leaves the list unchanged. The returned boolean is whatever the final CityDataHelper call
	 * reported.
	 */
	public boolean getRegionList(int datatype, List<RegionInfo> list, String ParentId){
		
		boolean result=false;
		
		switch(datatype){
		case 1158:
			result = CityDataHelper.getInstance(mContext).GetProvincesInfo(list);
			break;
		case 1159:
			// ParentId must name a stored province, since prov is dereferenced without a null
			// check.
			RegionInfo prov = CityDataHelper.getInstance(mContext).getProvinceInfoByProvId(ParentId);
			// A municipality's province level stands in for a city, so the cities step is skipped:
			// its city rows are loaded, the divisions of the first one are listed, and an "all"
			// entry that points at the province id is put first. With no city rows,
			// list_city.get(0) throws IndexOutOfBoundsException.
			if(prov.isMunicipality()){
				List<RegionInfo> list_city = new ArrayList<RegionInfo>();
				CityDataHelper.getInstance(mContext).getCitysInfo(ParentId, list_city);
				RegionInfo in = newAllRegion(ParentId, true);
				result = CityDataHelper.getInstance(mContext).getDividionsInfo(list_city.get(0).getId(), list);
				// Inserted at index 0 after the query has appended the divisions, so the "all"
				// entry is always first however many rows come back.
				list.add(0, in);
			}else{
				result = CityDataHelper.getInstance(mContext).getCitysInfo(ParentId, list);
			}
			
			break;
		case 1160:
			result = CityDataHelper.getInstance(mContext).getDividionsInfo(ParentId, list);
			// The "all" entry is added whether or not the query succeeded, so the list is never
			// empty here, even when result is false.
			RegionInfo info = newAllRegion(ParentId, false);
			list.add(0, info);
			break;
		case 1163:
			// Walks up two levels: division, then its parent city. If that city is a municipality
			// the caller gets the province list; otherwise it gets the cities of the city's own
			// province. Both lookups are dereferenced, so ParentId must be a stored division whose
			// parent city exists.
			RegionInfo info_div = CityDataHelper.getInstance(mContext).GetDivisionInfoById(ParentId);
			RegionInfo info_city = CityDataHelper.getInstance(mContext).GetCityInfoById(info_div.getParentId());
			if(info_city.isMunicipality()){
				result = CityDataHelper.getInstance(mContext).GetProvincesInfo(list);
			}else{
				result = CityDataHelper.getInstance(mContext).getCitysInfo(info_city.getParentId(), list);
			}
			break;
		default:
			result=false;
			break;
		}
		
		return result;
	}
	
	/**
	 * Builds the synthetic "all" row: id and parentId are both the parent region id, type is 2,
	 * and the name is the localized R.string.all text. getAddressByRegion recognizes that exact
	 * name and blanks it. For example, newAllRegion("P", true) yields id "P", parentId "P", type
	 * 2, municipality true, which getAddressByRegion renders as province P's name alone.
	 */
	private RegionInfo newAllRegion(String parentId, boolean isMunicipality){
		RegionInfo info = new RegionInfo();
		info.setId(parentId);
		info.setParentId(parentId);
		info.setName(HardWare.getString(mContext, R.string.all));
		info.setType(2);
		info.setMunicipality(isMunicipality);
		return info;
	}
	
	/**
	 * Wraps the list-filling helper call; the helper's boolean is dropped, so a caller cannot tell
	 * a failed query from an empty one.
	 */
	public List<RegionInfo> getProvincesInfo(){
		List<RegionInfo> citylist = new ArrayList<RegionInfo>();
		CityDataHelper.getInstance(mContext).GetProvincesInfo(citylist);
		return citylist;
	}
	
	/**
	 * Same wrapping as getProvincesInfo, for the cities whose parent is provinceId.
	 */
	public List<RegionInfo> getCitysInfo(String provinceId){
		List<RegionInfo> citylist = new ArrayList<RegionInfo>();
		CityDataHelper.getInstance(mContext).getCitysInfo(provinceId, citylist);
		return citylist;
	}
	
	/**
	 * Builds a readable address from the region's type: 0 is the name alone, 1 prefixes the
	 * province name of city id region.getId(), and 2 treats the region as a division under its
	 * parentId. Any other type yields "". The final trim removes the trailing space left when an
	 * "all" name was blanked.
	 */
	public String getAddressByRegion(RegionInfo region){
		String text = "";
		int type = region.getType();
		switch (type) {
		case 0:
			text = region.getName();
			break;
		case 1:
			String provice = CityDataHelper.getInstance(mContext).getProvinceNameByCityId(region.getId());
			text = provice +  " " + region.getName();
			break;
		case 2:
			String parentId = region.getParentId();
			String name = region.getName();
			// A division named with the R.string.all text is the synthetic entry from
			// newAllRegion, so its name is dropped and only the parent names remain.
			if(name.equals(HardWare.getString(mContext, R.string.all))){
				name="";
			}
			if(GenConstant.DEBUG) Log.d(TAG, "isMunicipality : " + region.isMunicipality() + " id : " + region.getId() + " parentID " + region.getParentId());
			// For a municipality, parentId is a province id, and the names are joined without a
			// space. Example: province "P", division "D" gives "PD", and the "all" entry gives
			// "P".
			if(region.isMunicipality()){
				RegionInfo prov = CityDataHelper.getInstance(mContext).getProvinceInfoByProvId(parentId);
				if(GenConstant.DEBUG) Log.d(TAG, "province : " + prov);
				text = prov.getName() + name;
			}else{
				// Non-municipality: parentId is a city id, and the province comes from that city.
				// Example: province "P", city "C", division "D" gives "P C D"; the "all" entry
				// gives "P C " and is trimmed to "P C".
				RegionInfo city = CityDataHelper.getInstance(mContext).GetCityInfoById(parentId);
				String prov = CityDataHelper.getInstance(mContext).getProvinceNameByCityId(parentId);
				text= prov + " " + city.getName() + " " + name;
			}
			break;

		default:
			break;
		}
		
		return text.trim();
	}
	
	/**
	 * Appends matches to the caller's list without clearing it, always in the order provinces,
	 * cities, divisions. A null list or a name that Validator.isEffective rejects does nothing.
	 */
	public void searchRegionByName(List<RegionInfo> list,String name, int endType){
		if (list != null && Validator.isEffective(name)) {
			List<RegionInfo> provs = new ArrayList<RegionInfo>();
			List<RegionInfo> citys = new ArrayList<RegionInfo>();
			List<RegionInfo> divis = new ArrayList<RegionInfo>();
			
			// endType -1 and 0 search provinces only, 1 searches cities only, and 2 searches all
			// three levels. Any other value leaves the three lists empty, so nothing is added.
			switch (endType) {
			case -1:
			case 0:
				provs = CityDataHelper.getInstance(mContext).getProvinceListByProvName(name);
				break;
			case 1:
				citys = CityDataHelper.getInstance(mContext).GetCityListByName(name);
				break;
			case 2:
				provs = CityDataHelper.getInstance(mContext).getProvinceListByProvName(name);
				citys = CityDataHelper.getInstance(mContext).GetCityListByName(name);
				divis = CityDataHelper.getInstance(mContext).GetDivisionListByName(name);
				break;
			}

			if (GenConstant.DEBUG) {
				Log.d(TAG, "provs size : " + provs.size() + " citys size : "
						+ citys.size() + "  divis size : " + divis.size());
			}

			list.addAll(provs);
			list.addAll(citys);
			list.addAll(divis);
			if (GenConstant.DEBUG)
				Log.d(TAG, "all size : " + list.size());
		}
	}
	
	/**
	 * Splits on ":" and drops the first piece when Validator.isEffective rejects it, as happens to
	 * the leading empty piece from input that starts with a colon: ":a:b" becomes ["a", "b"].
	 * String.split also drops trailing empty pieces.
	 */
	private List<String> strToList(String content){
		String[] array = content.split(":");
		List<String> list = Arrays.asList(array);
		// Copied into an ArrayList because the list from Arrays.asList is fixed-size, and the
		// remove below would otherwise throw UnsupportedOperationException.
		ArrayList<String> newList = new ArrayList<String>(list);
		if(newList.size() > 0){
			if(!Validator.isEffective(newList.get(0))){
				newList.remove(0);
			}
		}
		return newList;
	}

	/**
	 * 根据 locationcity 获取 regionInfo
	 */
	public RegionInfo getCityByLocation() {
		// The location text is trimmed and passed on to getCityByName. This call is outside that
		// method's try block, so an exception thrown here reaches the caller.
		String cityName = AMapUtil.getInstance(mContext).getLocationCity().trim();
		return getCityByName(cityName);
	}
	
	/**
	 * 根据 城市名 获取 regionInfo
	 * 
	 * @param cityName
	 * @return regionInfo
	 */
	public RegionInfo getCityByName(String cityName) {
		// Tries lookups from most to least specific and stops at the first non-null: the exact
		// city name, the city name after DataConverter.removeSuffix with "市", a division with the
		// exact name, then a province with the exact name. Any exception, including a null
		// cityName at trim, gives null.
		RegionInfo info = null;
		try {
			cityName = cityName.trim();
			CityDataHelper dbhelper = CityDataHelper.getInstance(mContext);
			info = dbhelper.GetCityInfoByName(cityName);
			if (info == null) {
				info = dbhelper.GetCityInfoByName(DataConverter.removeSuffix(cityName, "市"));
			}
			if (info == null) {
				info = dbhelper.GetDivisionInfoByName(cityName);
			}
			if(info == null){
				info = dbhelper.getProvinceInfoByProvName(cityName);
			}
		} catch (Exception e) {
			info = null;
			e.printStackTrace();
		}
		return info;
	}
	
	/**
	 * Lookup order: province with the exact name, the name after removeSuffix with "省", the name
	 * after removeSuffix with "市", then a city with the exact name, then a city after removeSuffix
	 * with "市". The first non-null result wins, so a matching province is preferred over a city of
	 * the same name. A null argument or any helper exception gives null.
	 */
	public RegionInfo getProvinceByName(String provinceName) {		
		RegionInfo info =null;
		try {
			provinceName = provinceName.trim();
			CityDataHelper dbhelper = CityDataHelper.getInstance(mContext);
			info = dbhelper.getProvinceInfoByProvName(provinceName);
			if (info == null) {
				info = dbhelper.getProvinceInfoByProvName(DataConverter.removeSuffix(provinceName, "省"));
			}
			if(info == null){
				info = dbhelper.getProvinceInfoByProvName(DataConverter.removeSuffix(provinceName, "市"));
			}
			if(info==null){
				info = dbhelper.GetCityInfoByName(provinceName);
			}
			if(info == null){
				info = dbhelper.GetCityInfoByName(DataConverter.removeSuffix(provinceName,"市"));
			}
		}catch (Exception e){
			info = null;
			e.printStackTrace();
		}
		
		return info;
	}
	
	/**
	 * Leaves the stored selection alone when isCitySyned reports true. Otherwise it looks up the
	 * located city and stores its name and id. It returns false only when that lookup finds
	 * nothing, so true means either already in sync or newly updated.
	 */
	public boolean setSelectedCityByLocationCity(){
		if(!isCitySyned()){
			RegionInfo info = getCityByLocation();
			if(info == null){
				return false;
			}
			GenConfigure.setSelectedCityName(mContext, info.getName());
			GenConfigure.setSelectedCityId(mContext, info.getId());
		}
		return true;
	}

	/**
	 * Returns "" instead of null when no city has this id.
	 */
	public String getCityNameById(String CityId){
		RegionInfo info = CityDataHelper.getInstance(mContext).GetCityInfoById(CityId);
		return (info!=null)?(info.getName()):"";
	}
	
	/**
	 * True when any one of these holds: there is no usable detailed address, the located city is
	 * not Chinese text per Validator.IsChinese, or the detailed address contains the selected city
	 * name. So an unusable location counts as in sync and stops setSelectedCityByLocationCity from
	 * overwriting the choice. Example: address "P C Road" and selected name "C" gives true.
	 */
	public boolean isCitySyned(){
		String locationCity = AMapUtil.getInstance(mContext).getLocationCity();
		String locationDetailAddr = AMapUtil.getInstance(mContext)
				.getLocationDetailAddr();
		return (!Validator.isEffective(locationDetailAddr)
				|| !Validator.IsChinese(locationCity) || locationDetailAddr
				.contains(GenConfigure.getSelectedCityName(mContext)));
	}

	/**
	 * The previous current user is demoted and written before the new user is written, so if the
	 * second write fails the old row has already lost its flag. The result is the second
	 * updateUser's return value; a null newUser, or any exception such as a null newUser id in the
	 * comparison, gives false.
	 */
	public boolean updateCurUser(UserInfo newUser){
		boolean result = false;
		if(newUser!=null){
			try{
				//check if CurUser is changed.
				UserInfo oldUser = new UserInfo();
				UserDataHelper.getInstance(mContext).getCurUser(oldUser);
				// The demotion is skipped when no current user is stored (blank id) or the ids
				// match, since then the second write updates the same row.
				if (Validator.isEffective(oldUser.getUserId())
						&& !newUser.getUserId().equals(oldUser.getUserId())) {
					oldUser.setCurUser(false);
					UserDataHelper.getInstance(mContext).updateUser(oldUser);
				}
				//update userInfo into db.
				newUser.setCurUser(true);
				result = UserDataHelper.getInstance(mContext).updateUser(newUser);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		return result;
	}
	

	/**
	 * Reads the badge count stored under index; all three badge methods are static and open the
	 * helper with the Context they are given, not the singleton's.
	 */
	public static int getReneweal(Context context, String index) {
		return RedPointDataHelper.getInstance(context).getRedPoint(index);
	}

	/**
	 * Stores the string "-1" under index, in the same store that getReneweal reads.
	 */
	public static void updateReneweal(Context context, String index) {
		RedPointDataHelper.getInstance(context).updateRedPoint(index, "-1");
	}
	
	/**
	 * Stores num as its decimal string, e.g. 3 becomes "3".
	 */
	public static void updateReneweal(Context context, String index, int num) {
		RedPointDataHelper.getInstance(context).updateRedPoint(index, num + "");
	}

	
	/**
	 * Every agent getter below follows this pattern: return the agent under key if it is an
	 * instance of the requested type; otherwise create one and put it under key. A differently
	 * typed agent stored under that key is replaced without setAction or ReleaseData being called
	 * on it, unlike in freeAgent. Reusing one key for two types therefore creates a new, empty
	 * agent on each alternating call.
	 */
	public ModelTestSheetAgent getModelTestSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		// The instanceof test also accepts a subclass of the requested type, and a null ret
		// already fails it, so the explicit null check does not change the result.
		if(ret==null || !(ret instanceof ModelTestSheetAgent)) {
			ret=new ModelTestSheetAgent();
			agentMap.put(key, ret);
		}
		return (ModelTestSheetAgent)ret;
	}
	
	/**
	 * Agents are reused per key, so two screens sharing a key share one RegionSheetAgent and its
	 * data.
	 */
	public RegionSheetAgent getRegionSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof RegionSheetAgent)) {
			ret=new RegionSheetAgent();
			agentMap.put(key, ret);
		}
		return (RegionSheetAgent)ret;
	}
	
	public TeacherClassSheetAgent getTeacherClassSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof TeacherClassSheetAgent)) {
			ret=new TeacherClassSheetAgent();
			agentMap.put(key, ret);
		}
		return (TeacherClassSheetAgent)ret;
	}
	
	public TeachingTimeAreaAgent getTeachingTimeAreaAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof TeachingTimeAreaAgent)) {
			ret=new TeachingTimeAreaAgent();
			agentMap.put(key, ret);
		}
		return (TeachingTimeAreaAgent)ret;
	}
	
	public CommentsSheetAgent getCommentsSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof CommentsSheetAgent)) {
			ret=new CommentsSheetAgent();
			agentMap.put(key, ret);
		}
		return (CommentsSheetAgent)ret;
	}
	
	public PaperIndexSheetAgent getPaperIndexSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof PaperIndexSheetAgent)) {
			ret=new PaperIndexSheetAgent();
			agentMap.put(key, ret);
		}
		return (PaperIndexSheetAgent)ret;
	}
	
	public TeacherIndexSheetAgent getTeacherIndexSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof TeacherIndexSheetAgent)) {
			ret=new TeacherIndexSheetAgent();
			agentMap.put(key, ret);
		}
		return (TeacherIndexSheetAgent)ret;
	}
	
	public TeacherTypeSheetAgent getTeacherTypeSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof TeacherTypeSheetAgent)) {
			ret=new TeacherTypeSheetAgent();
			agentMap.put(key, ret);
		}
		return (TeacherTypeSheetAgent)ret;
	}
	
	public OtoSheetAgent getOtoSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof OtoSheetAgent)) {
			ret=new OtoSheetAgent();
			agentMap.put(key, ret);
		}
		return (OtoSheetAgent)ret;
	}
	
	public TutorialSheetAgent getTutorialSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof TutorialSheetAgent)) {
			ret=new TutorialSheetAgent();
			agentMap.put(key, ret);
		}
		return (TutorialSheetAgent)ret;
	}
	
	public NoteSheetAgent getNoteSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof NoteSheetAgent)) {
			ret=new NoteSheetAgent();
			agentMap.put(key, ret);
		}
		return (NoteSheetAgent)ret;
	}
	
	public CategorySheetAgent getCategorySheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof CategorySheetAgent)) {
			ret=new CategorySheetAgent();
			agentMap.put(key, ret);
		}
		return (CategorySheetAgent)ret;
	}
	
	public ExamCategorySheetAgent getExamCategorySheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof ExamCategorySheetAgent)) {
			ret=new ExamCategorySheetAgent();
			agentMap.put(key, ret);
		}
		return (ExamCategorySheetAgent)ret;
	}
	
	public TutorShipIndexSheetAgent getTutorShipIndexSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof TutorShipIndexSheetAgent)) {
			ret=new TutorShipIndexSheetAgent();
			agentMap.put(key, ret);
		}
		return (TutorShipIndexSheetAgent)ret;
	}
	
	public SeriesSheetAgent getSeriesSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof SeriesSheetAgent)) {
			ret=new SeriesSheetAgent();
			agentMap.put(key, ret);
		}
		return (SeriesSheetAgent)ret;
	}
	
	public TutorshipSearchSheetAgent getTutorshipSearchSheetAgent(String key) {
		// Same create-or-reuse rule; the cast on return cannot fail, because ret is either the
		// stored instance that passed instanceof or the new object.
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof TutorshipSearchSheetAgent)) {
			ret=new TutorshipSearchSheetAgent();
			agentMap.put(key, ret);
		}
		return (TutorshipSearchSheetAgent)ret;
	}
	
	public ExamPaperSheetAgent getExamPaperSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof ExamPaperSheetAgent)) {
			ret=new ExamPaperSheetAgent();
			agentMap.put(key, ret);
		}
		return (ExamPaperSheetAgent)ret;
	}
	
	public ForcastIndexSheetAgent getForcastIndexSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof ForcastIndexSheetAgent)) {
			ret=new ForcastIndexSheetAgent();
			agentMap.put(key, ret);
		}
		return (ForcastIndexSheetAgent)ret;
	}
	
	public PrePaperSheetAgent getPrePaperSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof PrePaperSheetAgent)) {
			ret=new PrePaperSheetAgent();
			agentMap.put(key, ret);
		}
		return (PrePaperSheetAgent)ret;
	}
	
	public PublishedPaperSheetAgent getPublishedPaperSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof PublishedPaperSheetAgent)) {
			ret=new PublishedPaperSheetAgent();
			agentMap.put(key, ret);
		}
		return (PublishedPaperSheetAgent)ret;
	}
	
	public StudentAppointSheetAgent getStudentAppointSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof StudentAppointSheetAgent)) {
			ret=new StudentAppointSheetAgent();
			agentMap.put(key, ret);
		}
		return (StudentAppointSheetAgent)ret;
	}
	
	public MyCollectSheetAgent getMyCollectSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof MyCollectSheetAgent)) {
			ret=new MyCollectSheetAgent();
			agentMap.put(key, ret);
		}
		return (MyCollectSheetAgent)ret;
	}
	
	public SimulationIndexSheetAgent getSimulationIndexSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof SimulationIndexSheetAgent)) {
			ret=new SimulationIndexSheetAgent();
			agentMap.put(key, ret);
		}
		return (SimulationIndexSheetAgent)ret;
	}
	
	public ExamClassSheetAgent getExamClassSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof ExamClassSheetAgent)) {
			ret=new ExamClassSheetAgent();
			agentMap.put(key, ret);
		}
		return (ExamClassSheetAgent)ret;
	}
	
	public DepotIndexSheetAgent getDepotIndexSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof DepotIndexSheetAgent)) {
			ret=new DepotIndexSheetAgent();
			agentMap.put(key, ret);
		}
		return (DepotIndexSheetAgent)ret;
	}
	
	public SchoolSheetAgent getSchoolSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof SchoolSheetAgent)) {
			ret=new SchoolSheetAgent();
			agentMap.put(key, ret);
		}
		return (SchoolSheetAgent)ret;
	}
	
	public SchoolPaperSheetAgent getSchoolPaperSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof SchoolPaperSheetAgent)) {
			ret=new SchoolPaperSheetAgent();
			agentMap.put(key, ret);
		}
		return (SchoolPaperSheetAgent)ret;
	}
	
	public DepotTopicSheetAgent getDepotTopicSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof DepotTopicSheetAgent)) {
			ret=new DepotTopicSheetAgent();
			agentMap.put(key, ret);
		}
		return (DepotTopicSheetAgent)ret;
	}
	
	public SendRedEnvelopeSheetAgent getSendRedEnvelopeSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof SendRedEnvelopeSheetAgent)) {
			ret=new SendRedEnvelopeSheetAgent();
			agentMap.put(key, ret);
		}
		return (SendRedEnvelopeSheetAgent)ret;
	}
	
	public ReceivedRedEnvelopeSheetAgent getReceivedRedEnvelopeSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof ReceivedRedEnvelopeSheetAgent)) {
			ret=new ReceivedRedEnvelopeSheetAgent();
			agentMap.put(key, ret);
		}
		return (ReceivedRedEnvelopeSheetAgent)ret;
	}
	
	/**
	 * The method name differs from the type it returns, MyConsultAnswerSheetAgent, but the cache
	 * works by key and instanceof, not by the method name.
	 */
	public MyConsultAnswerSheetAgent getConsultAnswerSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof MyConsultAnswerSheetAgent)) {
			ret=new MyConsultAnswerSheetAgent();
			agentMap.put(key, ret);
		}
		return (MyConsultAnswerSheetAgent)ret;
	}
	
	public ErrorSubjectSheetAgent getErrorSubjectSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof ErrorSubjectSheetAgent)) {
			ret=new ErrorSubjectSheetAgent();
			agentMap.put(key, ret);
		}
		return (ErrorSubjectSheetAgent)ret;
	}
	
	public ScholarshipCategorySheetAgent getScholarshipCategorySheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof ScholarshipCategorySheetAgent)) {
			ret=new ScholarshipCategorySheetAgent();
			agentMap.put(key, ret);
		}
		return (ScholarshipCategorySheetAgent)ret;
	}
	
	public ScholarshipIndexSheetAgent getScholarshipIndexSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof ScholarshipIndexSheetAgent)) {
			ret=new ScholarshipIndexSheetAgent();
			agentMap.put(key, ret);
		}
		return (ScholarshipIndexSheetAgent)ret;
	}
	
	public StudentRankSheetAgent getStudentRankSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof StudentRankSheetAgent)) {
			ret=new StudentRankSheetAgent();
			agentMap.put(key, ret);
		}
		return (StudentRankSheetAgent)ret;
	}
	
	public MyQuestionSheetAgent getMyQuestionSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof MyQuestionSheetAgent)) {
			ret=new MyQuestionSheetAgent();
			agentMap.put(key, ret);
		}
		return (MyQuestionSheetAgent)ret;
	}
	
	/**
	 * Returns a QuestionListItemSheetAgent despite the shorter method name; a key shared with any
	 * other agent type evicts that agent.
	 */
	public QuestionListItemSheetAgent getQuestionListSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof QuestionListItemSheetAgent)) {
			ret=new QuestionListItemSheetAgent();
			agentMap.put(key, ret);
		}
		return (QuestionListItemSheetAgent)ret;
	}
	
	public QuestionDetailSheetAgent getQuestionDetailSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof QuestionDetailSheetAgent)) {
			ret=new QuestionDetailSheetAgent();
			agentMap.put(key, ret);
		}
		return (QuestionDetailSheetAgent)ret;
	}
	/**
	 * Shorter name, same rule: a UserCenterIndexSheetAgent is created for a new key and reused
	 * afterwards.
	 */
	public UserCenterIndexSheetAgent getUserCenter(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof UserCenterIndexSheetAgent)) {
			ret=new UserCenterIndexSheetAgent();
			agentMap.put(key, ret);
		}
		return (UserCenterIndexSheetAgent)ret;
	}
	
	public ImageAlbumSheetAgent getImageAlbum(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof ImageAlbumSheetAgent)) {
			ret=new ImageAlbumSheetAgent();
			agentMap.put(key, ret);
		}
		return (ImageAlbumSheetAgent)ret;
	}
	
	public UserPointGroupSheetAgent getUserPoint(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof UserPointGroupSheetAgent)) {
			ret=new UserPointGroupSheetAgent();
			agentMap.put(key, ret);
		}
		return (UserPointGroupSheetAgent)ret;
	}
	
	public UserClassSheetAgent getUserClassSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof UserClassSheetAgent)) {
			ret=new UserClassSheetAgent();
			agentMap.put(key, ret);
		}
		return (UserClassSheetAgent)ret;
	}
	
	public UserScholarshipSheetAgent getUserScholarship(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof UserScholarshipSheetAgent)) {
			ret=new UserScholarshipSheetAgent();
			agentMap.put(key, ret);
		}
		return (UserScholarshipSheetAgent)ret;
	}

	public UserExamSheetAgent getUserExam(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof UserExamSheetAgent)) {
			ret=new UserExamSheetAgent();
			agentMap.put(key, ret);
		}
		return (UserExamSheetAgent)ret;
	}
	
	public UserQuestionSheetAgent getUserQuestion(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof UserQuestionSheetAgent)) {
			ret=new UserQuestionSheetAgent();
			agentMap.put(key, ret);
		}
		return (UserQuestionSheetAgent)ret;
	}
	
	public UserAnswerSheetAgent getUserAnswer(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof UserAnswerSheetAgent)) {
			ret=new UserAnswerSheetAgent();
			agentMap.put(key, ret);
		}
		return (UserAnswerSheetAgent)ret;
	}
	
	/**
	 * Of all the agent getters, only this one is declared synchronized, so it locks on the
	 * DataProvider instance for its lookup and insert; the other getters and freeAgent take no
	 * lock.
	 */
	public synchronized UserTeacherSheetAgent getUserTeacher(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof UserTeacherSheetAgent)) {
			ret=new UserTeacherSheetAgent();
			agentMap.put(key, ret);
		}
		return (UserTeacherSheetAgent)ret;
	}
	
	public UserFriendsSheetAgent getUserFriends(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof UserFriendsSheetAgent)) {
			ret=new UserFriendsSheetAgent();
			agentMap.put(key, ret);
		}
		return (UserFriendsSheetAgent)ret;
	}
	
	public ClassPreInviteSheetAgent getClassPreInviteSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof ClassPreInviteSheetAgent)) {
			ret=new ClassPreInviteSheetAgent();
			agentMap.put(key, ret);
		}
		return (ClassPreInviteSheetAgent)ret;
	}
	
	public UserClassroomSheetAgent getUserClassroom(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof UserClassroomSheetAgent)) {
			ret=new UserClassroomSheetAgent();
			agentMap.put(key, ret);
		}
		return (UserClassroomSheetAgent)ret;
	}
	
	public UserTeacherFollowSheetAgent getUserTeacherFollow(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof UserTeacherFollowSheetAgent)) {
			ret=new UserTeacherFollowSheetAgent();
			agentMap.put(key, ret);
		}
		return (UserTeacherFollowSheetAgent)ret;
	}
	
	/**
	 * Returns a UserTeacherIncomeSheetAgent, whatever the method's name says.
	 */
	public UserTeacherIncomeSheetAgent getTeacherClassIncome(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof UserTeacherIncomeSheetAgent)) {
			ret=new UserTeacherIncomeSheetAgent();
			agentMap.put(key, ret);
		}
		return (UserTeacherIncomeSheetAgent)ret;
	}
	
	public TeacherCenterIndexSheetAgent getTeacherCenterIndex(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof TeacherCenterIndexSheetAgent)) {
			ret=new TeacherCenterIndexSheetAgent();
			agentMap.put(key, ret);
		}
		return (TeacherCenterIndexSheetAgent)ret;
	}
	
	/**
	 * Stores and returns the same type as getUserFriends, so a key used with both methods resolves
	 * to one shared UserFriendsSheetAgent instead of replacing it.
	 */
	public UserFriendsSheetAgent getChatMap(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof UserFriendsSheetAgent)) {
			ret=new UserFriendsSheetAgent();
			agentMap.put(key, ret);
		}
		return (UserFriendsSheetAgent)ret;
	}
	
	/**
	 * Same create-or-reuse rule for BankListSheetAgent.
	 */
	public BankListSheetAgent getBankListSheetAgent(String key){
		GCAgent ret = agentMap.get(key);
		if(ret==null || !(ret instanceof BankListSheetAgent)) {
			ret = new BankListSheetAgent();
			agentMap.put(key, ret);
		}
		return (BankListSheetAgent)ret;
	}
	
	public CertListSheetAgent getCertListSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof CertListSheetAgent)) {
			ret = new CertListSheetAgent();
			agentMap.put(key, ret);
		}
		return (CertListSheetAgent)ret;
	}
	
	public TrainingSheetAgent getTrainingSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof TrainingSheetAgent)) {
			ret = new TrainingSheetAgent();
			agentMap.put(key, ret);
		}
		return (TrainingSheetAgent)ret;
	}
	
	public MyIntegralSheetAgent getMyIntegralSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof MyIntegralSheetAgent)) {
			ret = new MyIntegralSheetAgent();
			agentMap.put(key, ret);
		}
		return (MyIntegralSheetAgent)ret;
	}
	
	public SubscribeSheetAgent getSubscribeSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof SubscribeSheetAgent)) {
			ret = new SubscribeSheetAgent();
			agentMap.put(key, ret);
		}
		return (SubscribeSheetAgent)ret;
	}
	
	public UploadedPaperSheetAgent getUploadedPaperSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof UploadedPaperSheetAgent)) {
			ret = new UploadedPaperSheetAgent();
			agentMap.put(key, ret);
		}
		return (UploadedPaperSheetAgent)ret;
	}
	
	/**
	 * Same rule; the key, not the agent type, decides which cached instance a caller receives.
	 */
	public UserSheetAgent getUserSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof UserSheetAgent)) {
			ret = new UserSheetAgent();
			agentMap.put(key, ret);
		}
		return (UserSheetAgent)ret;
	}
	
	public AssisSheetAgent getAssisSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof AssisSheetAgent)) {
			ret = new AssisSheetAgent();
			agentMap.put(key, ret);
		}
		return (AssisSheetAgent)ret;
	}
	
	public ResSheetAgent getResSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof ResSheetAgent)) {
			ret = new ResSheetAgent();
			agentMap.put(key, ret);
		}
		return (ResSheetAgent)ret;
	}
	
	public SmallSubjectSheetAgent getSmallSubjectSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof SmallSubjectSheetAgent)) {
			ret = new SmallSubjectSheetAgent();
			agentMap.put(key, ret);
		}
		return (SmallSubjectSheetAgent)ret;
	}
	
	public PaperSheetAgent getPaperSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof PaperSheetAgent)) {
			ret = new PaperSheetAgent();
			agentMap.put(key, ret);
		}
		return (PaperSheetAgent)ret;
	}
	
	public PaperCorrectSheetAgent getPaperCorrectSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof PaperCorrectSheetAgent)) {
			ret = new PaperCorrectSheetAgent();
			agentMap.put(key, ret);
		}
		return (PaperCorrectSheetAgent)ret;
	}
	
	public DepotSheetAgent getDepotSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof DepotSheetAgent)) {
			ret = new DepotSheetAgent();
			agentMap.put(key, ret);
		}
		return (DepotSheetAgent)ret;
	}
	
	public ExamCommentsSheetAgent getExamCommentsSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof ExamCommentsSheetAgent)) {
			ret = new ExamCommentsSheetAgent();
			agentMap.put(key, ret);
		}
		return (ExamCommentsSheetAgent)ret;
	}
	
	/**
	 * Returns a ReceiveGreetingSheetAgent under a shorter method name.
	 */
	public ReceiveGreetingSheetAgent getReceiveSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof ReceiveGreetingSheetAgent)) {
			ret = new ReceiveGreetingSheetAgent();
			agentMap.put(key, ret);
		}
		return (ReceiveGreetingSheetAgent)ret;
	}
	
	/**
	 * Returns a SendGreetingSheetAgent; a key already holding a ReceiveGreetingSheetAgent would
	 * have that agent replaced.
	 */
	public SendGreetingSheetAgent getSendSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof SendGreetingSheetAgent)) {
			ret = new SendGreetingSheetAgent();
			agentMap.put(key, ret);
		}
		return (SendGreetingSheetAgent)ret;
	}
	
	/**
	 * Returns the type spelled GreetinDetailSheetAgent, cached under key like the rest.
	 */
	public GreetinDetailSheetAgent getGreetingDetailSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof GreetinDetailSheetAgent)) {
			ret = new GreetinDetailSheetAgent();
			agentMap.put(key, ret);
		}
		return (GreetinDetailSheetAgent)ret;
	}
	
	public RedEnvDetailSheetAgent getRedEnvDetailSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof RedEnvDetailSheetAgent)) {
			ret = new RedEnvDetailSheetAgent();
			agentMap.put(key, ret);
		}
		return (RedEnvDetailSheetAgent)ret;
	}
	
	/**
	 * Returns a CouponsSheetAgent under the name getMyCcouponsSheetAgent.
	 */
	public CouponsSheetAgent getMyCcouponsSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof CouponsSheetAgent)) {
			ret = new CouponsSheetAgent();
			agentMap.put(key, ret);
		}
		return (CouponsSheetAgent)ret;
	}
	
	public ConsultMyQuestionSheetAgent getConsultMyQuestionSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof ConsultMyQuestionSheetAgent)) {
			ret = new ConsultMyQuestionSheetAgent();
			agentMap.put(key, ret);
		}
		return (ConsultMyQuestionSheetAgent)ret;
	}
	
	public ConsultIndexSheetAgent getConsultIndexSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof ConsultIndexSheetAgent)) {
			ret = new ConsultIndexSheetAgent();
			agentMap.put(key, ret);
		}
		return (ConsultIndexSheetAgent)ret;
	}
	
	public ConsultQuestionDetailSheetAgent getConsultQuestionDetailSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof ConsultQuestionDetailSheetAgent)) {
			ret = new ConsultQuestionDetailSheetAgent();
			agentMap.put(key, ret);
		}
		return (ConsultQuestionDetailSheetAgent)ret;
	}
	
	/**
	 * Last getter, same pattern: the agent lives in agentMap until freeAgent(key) removes it or a
	 * call with the same key asks for another type.
	 */
	public ConsultAnswerDetailSheetAgent getConsultAnswerDetailSheetAgent(String key) {
		GCAgent ret=agentMap.get(key);
		if(ret==null || !(ret instanceof ConsultAnswerDetailSheetAgent)) {
			ret = new ConsultAnswerDetailSheetAgent();
			agentMap.put(key, ret);
		}
		return (ConsultAnswerDetailSheetAgent)ret;
	}
}
