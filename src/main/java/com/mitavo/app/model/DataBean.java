/*
 * Stores one flat record of about 140 private values, mostly int flags and Strings, grouped by a
 * module prefix on each name such as service, topic, product, activity, course, live and meeting.
 * Each value is reached through a plain getter, and all but four (apptongji, sysTime,
 * validityTime, validityTime1) also have a plain setter. No accessor validates, converts or links
 * one field to another. The one exception to pass-through behaviour is getVideoMeetingText, which
 * turns a null or empty value into an empty string. Nothing is synchronized, so sharing an
 * instance across threads depends entirely on the callers.
 */
package com.mitavo.app.model;

import android.text.TextUtils;

/**
 * No constructor is declared, so only the implicit no-argument one exists: every int field starts
 * at 0, updateAt at 0L, and every reference field at null. equals and hashCode are not overridden,
 * so two instances holding identical values still compare unequal and count as distinct keys in
 * hash-based collections.
 */
public class DataBean {
    /**
     * Int flags such as this one hold whatever number was last set. No setter limits them to 0 or
     * 1, so a caller testing for one particular value should not assume the range is closed.
     */
    private int activityUseUrl;
    private int companyUseUrl;
    /**
     * Address fields here and below are plain Strings that nothing checks for form. An empty or
     * malformed address is returned exactly as stored.
     */
    private String companyAdminUrl;
    private String companyLinkUrl;
    /**
     * A String, kept apart from the int id declared further down. Setting one never changes the
     * other.
     */
    private String uid;
    /**
     * Time values in this class are kept as unparsed Strings, so ordering or comparing them means
     * parsing them outside this class. Two equal instants written in different formats are unequal
     * as Strings.
     */
    private String validityTime;
    /**
     * A separate String from validityTime. No accessor here copies or compares one against the
     * other.
     */
    private String validityTime1;
    /**
     * No setter is declared for this field, so no method in this class ever assigns it.
     */
    private String sysTime;
    private String companyYellowPageName;
    /**
     * Typed as Object, so any value can be stored and a reader must check its runtime type before
     * casting. companyNetworkSisk on the next line is an independent String, not derived from this
     * field.
     */
    private Object companyNetworkDisk;
    private String companyNetworkSisk;
    private String anDownloadUrl;
    private String iosDownloadUrl;
    private String name;
    /**
     * The audit-type ints here and on the following lines are stored as given. No accessor maps
     * them to named states.
     */
    private int companyAuditType;
    private int companyShowOnMobile;
    //运营商热线电话
    private String callNumberSet;
    //运营商热线标题
    private String contactDeviceTitle;
    //运营商热线配图
    private String contactDeviceImage;
    //运营商热线电话
    private String contactDevicePhone;
    //运营商热线运营时间
    private String contactDeviceTime;
    /**
     * Like the labelled hotline fields around it, this is an independent String. callNumberSet and
     * contactDevicePhone share the same label but are stored and read separately, so setting one
     * leaves the other unchanged.
     */
    private String contactDeviceCaddress;
    //运营商热线提示
    private String contactDeviceHint;
    /**
     * Both push addresses are independent Strings. Reading one never falls back to the other when
     * it is null.
     */
    private String devicePushUrl;
    /**
     * The name starts with a capital letter, so setUserPushUrl can assign it without this. Its
     * parameter userPushUrl differs in case, and Java names are case-sensitive.
     */
    private String UserPushUrl;
    /**
     * A separate field from companyMobileIcon, with its own accessor pair getCompnayIcon and
     * setCompnayIcon, spelled as declared.
     */
    private String compnayIcon;
    /**
     * An int id, so it reads 0 until set. Through the getter an unset id cannot be told apart from
     * an explicit 0.
     */
    private int id;

    /**
     * One audit-type int per module. Each is read and written only through its own accessor pair.
     */
    private int activityAuditType;
    private int serviceAuditType;
    private int topicAuditType;
    private int productAuditType;
    private int liveAuditType;
    private int courseAuditType;
    private String serviceIcon;
    private String serviceMobileIcon;

    /**
     * Each module repeats a similar set of int flags (add, edit, delete, show, show-on-mobile,
     * open, define, use-url). No accessor of one module reads or writes another module's flags, so
     * changing the service flags leaves topic, product and the rest untouched.
     */
    private int serviceAddAuth;
    private int serviceEditAuth;
    private int serviceDefine;
    private int serviceShowOnMobile;
    private int serviceShowAuth;
    private int serviceDelAuth;
    private int serviceOpen;
    private int serviceUseUrl;

    /**
     * The topic flags follow the same pattern as the service flags and are equally independent of
     * them.
     */
    private int topicAddAuth;
    private int topicEditAuth;
    private int topicDefine;
    private int topicOpen;
    private int topicShowOnMobile;
    private int topicShowAuth;
    private int topicDelAuth;
    private String topicIcon;
    private String topicMobileIcon;
    private String topicName;
    private String topicStatCode;
    private int activityAddAuth;

    /**
     * The product flags are spread across the class: productDefine, productUseUrl, productLinkUrl,
     * productId and the product name and icons sit further down. No field has an initializer, so
     * where a field is declared has no effect on behaviour.
     */
    private int productAddAuth;
    private int productEditAuth;
    private int productDelAuth;
    private int productOpen;
    private int productShowAuth;
    private int productShowOnMobile;
    /**
     * A day count stored as an int. Negative or zero values are accepted and returned unchanged.
     */
    private int productCourseDay;
    private String productStatCode;

    //平台首页活动开关
    private int activityOpen;
    /**
     * Stored independently of the module open flags around it. None of their getters consult this
     * value.
     */
    private int companyIsOpen;
    //平台直播开关
    private int liveOpen;
    //平台课程开关
    private int courseOpen;
    /**
     * The field name starts with a capital letter, so its setter assigns it without this.
     * Field-keyed and accessor-keyed mappings therefore see names that differ in the case of the
     * first letter.
     */
    private int MeetingStartAuth;
    private int MeetingDefine;
    private int numVideoMeeting;
    private int productDefine;
    /**
     * The number is held as a String, so leading zeros or non-digit characters survive unchanged.
     * numVideoMeeting above is a separate int and is not kept in step with it.
     */
    private String videoNumber;
    /**
     * The meeting link, meeting text and videoNumber are three separate fields. None is built from
     * another.
     */
    private String videoMeetingLink;
    /**
     * This is the only reference field whose getter never returns null. See getVideoMeetingText.
     */
    private String videoMeetingText;
    private String companyMobileIcon;
    private int liveEditAuth;
    /**
     * The extra s in this name carries through to getLivesShowAuth and setLivesShowAuth. Any
     * mapping keyed on the name must use it exactly as spelled.
     */
    private int livesShowAuth;
    private int liveShowOnMobile;
    private int liveDelAuth;
    private int liveUseUrl;
    /**
     * An int count that is stored independently of livePrice and liveIsprice. Nothing limits it to
     * be non-negative.
     */
    private int liveFreeNum;

    //平台首页活动
    private int activityShowAuth;
    private int activityDelAuth;
    private String activityIcon;
    private String activityMobileIcon;
    private int activityEditAuth;
    private int activityShowOnMobile;
    private String activityName;
    private int activityDefine;


    //平台课程
    private int courseShowOnMobile;
    private int courseShowAuth;
    private int courseDelAuth;
    private String courseIcon;
    private String courseMobileIcon;
    private int courseEditAuth;
    private String courseName;
    private int courseAddAuth;
    private int courseUseUrl;

    private int courseDefine;

    //直播
    private int liveIsprice;
    /**
     * Kept as text, so no rounding happens here. For example "9.90" comes back as "9.90", not 9.9,
     * and any arithmetic needs parsing by the caller.
     */
    private String livePrice;
    private int liveDefine;
    private int liveAddAuth;
    private String liveIcon;
    //直播支付地址
    private String livePayUrl;
    //直播标题
    private String liveName;
    //服务及热线统计码
    private String serviceStatCode;
    //课程统计码
    private String  courseStatCode;
    //活动统计码
    private String activityStatCode;
    /**
     * The statistics-code Strings are per module and independent. Reading liveStatCode never falls
     * back to another module's code.
     */
    private String liveStatCode;
    //服务设置名称
    private String serviceName;
    //服务设置链接地址
    private String serviceLinkUrl;
    //直播设置链接地址
    private String liveLinkUrl;
    //直播设置配图
    private String liveMobileIcon;
    //首页活动链接地址
    private String activityLinkUrl;
    //课程链接地址
    private String courseLinkUrl;
    /**
     * Stored as given with no trimming or case change, so " AB12 " comes back with its spaces.
     */
    private String inviteCode;
    /**
     * An int read and written as is. No accessor here interprets its values.
     */
    private int joinType;
    /**
     * No setter is declared for this field, so no method in this class ever assigns it.
     */
    private String apptongji;

    /**
     * The topic use-url flag and the topic link below are separate. Setting a link does not change
     * the flag.
     */
    private int topicUseUrl;
    private String topicLinkUrl;

    /**
     * Like topicUseUrl, this flag is stored apart from productLinkUrl, and neither accessor
     * consults the other.
     */
    private int productUseUrl;
    private String productLinkUrl;

    public String getApptongji() {
        // Returns null unless the field was filled by something other than the methods of this
        // class, since no setter exists for it.
        return apptongji;
    }

    //系统时间
    public String getSysTime() {
        // Returns the stored text unparsed. Like validityTime and validityTime1, no setter exists,
        // so no method in this class assigns it.
        return sysTime;
    }

    public String getValidityTime() {
        // Comparing this against getSysTime needs both Strings parsed to times first. A plain
        // String comparison only works if both share a fixed-width format.
        return validityTime;
    }

    public String getValidityTime1() {
        // Returns its own field, never validityTime, even when this one is null.
        return validityTime1;
    }

    /**
     * A String id, held apart from the int id and from uid. None of the three is synchronized with
     * the others.
     */
    private String productId;

    public String getProductId() {
        return productId;
    }

    /**
     * Accepts null, after which getProductId returns null. Reference setters in this class store
     * their argument without a check.
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getVideoNumber() {
        return videoNumber;
    }

    public void setVideoNumber(String videoNumber) {
        this.videoNumber = videoNumber;
    }

    /**
     * Returns 0 when never set, the same as an explicit 0.
     */
    public int getActivityUseUrl() {
        return activityUseUrl;
    }

    public void setActivityUseUrl(int activityUseUrl) {
        this.activityUseUrl = activityUseUrl;
    }

    public int getCompanyUseUrl() {
        return companyUseUrl;
    }

    public void setCompanyUseUrl(int companyUseUrl) {
        this.companyUseUrl = companyUseUrl;
    }

    public Object getCompanyNetworkDisk() {
        // Returns the stored reference itself, so changing a mutable object obtained here also
        // changes what this instance holds.
        return companyNetworkDisk;
    }

    public void setCompanyNetworkDisk(Object companyNetworkDisk) {
        this.companyNetworkDisk = companyNetworkDisk;
    }

    public int getActivityAddAuth() {
        return activityAddAuth;
    }

    public void setActivityAddAuth(int activityAddAuth) {
        this.activityAddAuth = activityAddAuth;
    }

    public int getProductDelAuth() {
        return productDelAuth;
    }

    public void setProductDelAuth(int productDelAuth) {
        this.productDelAuth = productDelAuth;
    }

    public int getServiceDelAuth() {
        return serviceDelAuth;
    }

    public void setServiceDelAuth(int serviceDelAuth) {
        this.serviceDelAuth = serviceDelAuth;
    }

    public String getServiceMobileIcon() {
        return serviceMobileIcon;
    }

    public void setServiceMobileIcon(String serviceMobileIcon) {
        this.serviceMobileIcon = serviceMobileIcon;
    }

    /**
     * Declared as long, so values above Integer.MAX_VALUE (2147483647) fit without overflow,
     * unlike the int fields of this class.
     */
    private long updateAt;

    public long getUpdateAt() {
        // Returns 0L until setUpdateAt is called.
        return updateAt;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }

    private String productName;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getVideoMeetingLink() {
        return videoMeetingLink;
    }

    public void setVideoMeetingLink(String videoMeetingLink) {
        this.videoMeetingLink = videoMeetingLink;
    }

    public String getCompanyAdminUrl() {
        return companyAdminUrl;
    }

    public void setCompanyAdminUrl(String companyAdminUrl) {
        this.companyAdminUrl = companyAdminUrl;
    }

    public int getCourseUseUrl() {
        return courseUseUrl;
    }

    public void setCourseUseUrl(int courseUseUrl) {
        this.courseUseUrl = courseUseUrl;
    }

    public int getTopicAddAuth() {
        return topicAddAuth;
    }

    public void setTopicAddAuth(int topicAddAuth) {
        this.topicAddAuth = topicAddAuth;
    }

    private String productIcon;

    public String getProductIcon() {
        return productIcon;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    public int getId() {
        // Callers must treat 0 as possibly "never set", since the getter cannot tell that apart
        // from an explicit 0.
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCourseMobileIcon() {
        return courseMobileIcon;
    }

    public void setCourseMobileIcon(String courseMobileIcon) {
        this.courseMobileIcon = courseMobileIcon;
    }

    public int getCourseDefine() {
        return courseDefine;
    }

    public void setCourseDefine(int courseDefine) {
        this.courseDefine = courseDefine;
    }

    public int getActivityDefine() {
        return activityDefine;
    }

    public void setActivityDefine(int activityDefine) {
        this.activityDefine = activityDefine;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    private String productMobileIcon;

    public String getProductMobileIcon() {
        return productMobileIcon;
    }

    public void setProductMobileIcon(String productMobileIcon) {
        this.productMobileIcon = productMobileIcon;
    }

    public int getTopicUseUrl() {
        return topicUseUrl;
    }

    public void setTopicUseUrl(int topicUseUrl) {
        this.topicUseUrl = topicUseUrl;
    }

    public int getLiveOpen() {
        // Reads only liveOpen. It does not combine it with liveShowOnMobile or any other live
        // flag.
        return liveOpen;
    }

    public void setLiveOpen(int liveOpen) {
        this.liveOpen = liveOpen;
    }

    public int getCompanyAuditType() {
        return companyAuditType;
    }

    public void setCompanyAuditType(int companyAuditType) {
        this.companyAuditType = companyAuditType;
    }

    public String getContactDeviceHint() {
        return contactDeviceHint;
    }

    public void setContactDeviceHint(String contactDeviceHint) {
        this.contactDeviceHint = contactDeviceHint;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public int getMeetingStartAuth() {
        return MeetingStartAuth;
    }

    public void setMeetingStartAuth(int meetingStartAuth) {
        // Writes the capitalised field directly. Renaming the parameter to exactly
        // MeetingStartAuth would shadow the field and require this. to keep the assignment
        // working.
        MeetingStartAuth = meetingStartAuth;
    }

    public String getProductStatCode() {
        return productStatCode;
    }

    public void setProductStatCode(String productStatCode) {
        this.productStatCode = productStatCode;
    }

    public int getProductDefine() {
        return productDefine;
    }

    public void setProductDefine(int productDefine) {
        this.productDefine = productDefine;
    }

    public int getLiveEditAuth() {
        return liveEditAuth;
    }

    public void setLiveEditAuth(int liveEditAuth) {
        this.liveEditAuth = liveEditAuth;
    }

    public String getActivityIcon() {
        return activityIcon;
    }

    public void setActivityIcon(String activityIcon) {
        this.activityIcon = activityIcon;
    }

    public int getServiceShowAuth() {
        return serviceShowAuth;
    }

    public void setServiceShowAuth(int serviceShowAuth) {
        this.serviceShowAuth = serviceShowAuth;
    }

    public String getCourseLinkUrl() {
        return courseLinkUrl;
    }

    public void setCourseLinkUrl(String courseLinkUrl) {
        this.courseLinkUrl = courseLinkUrl;
    }

    public int getLiveShowOnMobile() {
        return liveShowOnMobile;
    }

    public void setLiveShowOnMobile(int liveShowOnMobile) {
        this.liveShowOnMobile = liveShowOnMobile;
    }

    public int getTopicOpen() {
        return topicOpen;
    }

    public void setTopicOpen(int topicOpen) {
        this.topicOpen = topicOpen;
    }

    public int getTopicShowAuth() {
        return topicShowAuth;
    }

    public void setTopicShowAuth(int topicShowAuth) {
        this.topicShowAuth = topicShowAuth;
    }

    public int getCourseShowOnMobile() {
        return courseShowOnMobile;
    }

    public void setCourseShowOnMobile(int courseShowOnMobile) {
        this.courseShowOnMobile = courseShowOnMobile;
    }

    public int getProductAuditType() {
        return productAuditType;
    }

    public void setProductAuditType(int productAuditType) {
        this.productAuditType = productAuditType;
    }

    public int getActivityShowAuth() {
        return activityShowAuth;
    }

    public void setActivityShowAuth(int activityShowAuth) {
        this.activityShowAuth = activityShowAuth;
    }

    public String getCompanyMobileIcon() {
        return companyMobileIcon;
    }

    public void setCompanyMobileIcon(String companyMobileIcon) {
        this.companyMobileIcon = companyMobileIcon;
    }

    public String getCourseIcon() {
        return courseIcon;
    }

    public void setCourseIcon(String courseIcon) {
        this.courseIcon = courseIcon;
    }

    public int getLiveDelAuth() {
        return liveDelAuth;
    }

    public void setLiveDelAuth(int liveDelAuth) {
        this.liveDelAuth = liveDelAuth;
    }

    public int getLiveUseUrl() {
        return liveUseUrl;
    }

    public void setLiveUseUrl(int liveUseUrl) {
        this.liveUseUrl = liveUseUrl;
    }

    public String getLiveLinkUrl() {
        return liveLinkUrl;
    }

    public void setLiveLinkUrl(String liveLinkUrl) {
        this.liveLinkUrl = liveLinkUrl;
    }

    public String getCompanyYellowPageName() {
        return companyYellowPageName;
    }

    public void setCompanyYellowPageName(String companyYellowPageName) {
        this.companyYellowPageName = companyYellowPageName;
    }

    public String getTopicLinkUrl() {
        return topicLinkUrl;
    }

    public void setTopicLinkUrl(String topicLinkUrl) {
        this.topicLinkUrl = topicLinkUrl;
    }

    public String getContactDeviceTitle() {
        return contactDeviceTitle;
    }

    public void setContactDeviceTitle(String contactDeviceTitle) {
        this.contactDeviceTitle = contactDeviceTitle;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getTopicShowOnMobile() {
        return topicShowOnMobile;
    }

    public void setTopicShowOnMobile(int topicShowOnMobile) {
        this.topicShowOnMobile = topicShowOnMobile;
    }

    public String getTopicMobileIcon() {
        return topicMobileIcon;
    }

    public void setTopicMobileIcon(String topicMobileIcon) {
        this.topicMobileIcon = topicMobileIcon;
    }

    public int getServiceUseUrl() {
        return serviceUseUrl;
    }

    public void setServiceUseUrl(int serviceUseUrl) {
        this.serviceUseUrl = serviceUseUrl;
    }

    public int getTopicDefine() {
        return topicDefine;
    }

    public void setTopicDefine(int topicDefine) {
        this.topicDefine = topicDefine;
    }

    public int getLiveAuditType() {
        return liveAuditType;
    }

    public void setLiveAuditType(int liveAuditType) {
        this.liveAuditType = liveAuditType;
    }

    public int getServiceShowOnMobile() {
        return serviceShowOnMobile;
    }

    public void setServiceShowOnMobile(int serviceShowOnMobile) {
        this.serviceShowOnMobile = serviceShowOnMobile;
    }

    public int getServiceEditAuth() {
        return serviceEditAuth;
    }

    public void setServiceEditAuth(int serviceEditAuth) {
        this.serviceEditAuth = serviceEditAuth;
    }

    public String getTopicIcon() {
        return topicIcon;
    }

    public void setTopicIcon(String topicIcon) {
        this.topicIcon = topicIcon;
    }

    public String getAnDownloadUrl() {
        return anDownloadUrl;
    }

    public void setAnDownloadUrl(String anDownloadUrl) {
        this.anDownloadUrl = anDownloadUrl;
    }

    public String getCourseStatCode() {
        return courseStatCode;
    }

    public void setCourseStatCode(String courseStatCode) {
        this.courseStatCode = courseStatCode;
    }

    public int getTopicAuditType() {
        return topicAuditType;
    }

    public void setTopicAuditType(int topicAuditType) {
        this.topicAuditType = topicAuditType;
    }

    public String getCompanyLinkUrl() {
        return companyLinkUrl;
    }

    public void setCompanyLinkUrl(String companyLinkUrl) {
        this.companyLinkUrl = companyLinkUrl;
    }

    public int getCourseOpen() {
        return courseOpen;
    }

    public void setCourseOpen(int courseOpen) {
        this.courseOpen = courseOpen;
    }

    public int getCompanyShowOnMobile() {
        return companyShowOnMobile;
    }

    public void setCompanyShowOnMobile(int companyShowOnMobile) {
        this.companyShowOnMobile = companyShowOnMobile;
    }

    public int getCourseAuditType() {
        return courseAuditType;
    }

    public void setCourseAuditType(int courseAuditType) {
        this.courseAuditType = courseAuditType;
    }

    public String getLivePayUrl() {
        return livePayUrl;
    }

    public void setLivePayUrl(String livePayUrl) {
        this.livePayUrl = livePayUrl;
    }

    public int getServiceAddAuth() {
        return serviceAddAuth;
    }

    public void setServiceAddAuth(int serviceAddAuth) {
        this.serviceAddAuth = serviceAddAuth;
    }

    public int getCourseAddAuth() {
        return courseAddAuth;
    }

    public void setCourseAddAuth(int courseAddAuth) {
        this.courseAddAuth = courseAddAuth;
    }

    public int getTopicEditAuth() {
        return topicEditAuth;
    }

    public void setTopicEditAuth(int topicEditAuth) {
        this.topicEditAuth = topicEditAuth;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public int getNumVideoMeeting() {
        // Returns only the int field. It does not parse videoNumber, which is held separately.
        return numVideoMeeting;
    }

    public void setNumVideoMeeting(int numVideoMeeting) {
        this.numVideoMeeting = numVideoMeeting;
    }

    public int getProductAddAuth() {
        return productAddAuth;
    }

    public void setProductAddAuth(int productAddAuth) {
        this.productAddAuth = productAddAuth;
    }

    public String getContactDevicePhone() {
        return contactDevicePhone;
    }

    public void setContactDevicePhone(String contactDevicePhone) {
        this.contactDevicePhone = contactDevicePhone;
    }

    public String getDevicePushUrl() {
        return devicePushUrl;
    }

    public void setDevicePushUrl(String devicePushUrl) {
        this.devicePushUrl = devicePushUrl;
    }

    public int getMeetingDefine() {
        return MeetingDefine;
    }

    public void setMeetingDefine(int meetingDefine) {
        // The parameter name differs in case from the field, so the bare assignment targets the
        // field, not the parameter.
        MeetingDefine = meetingDefine;
    }

    public String getCompanyNetworkSisk() {
        return companyNetworkSisk;
    }

    public void setCompanyNetworkSisk(String companyNetworkSisk) {
        this.companyNetworkSisk = companyNetworkSisk;
    }

    public int getLivesShowAuth() {
        return livesShowAuth;
    }

    public void setLivesShowAuth(int livesShowAuth) {
        this.livesShowAuth = livesShowAuth;
    }

    public String getLiveMobileIcon() {
        return liveMobileIcon;
    }

    public void setLiveMobileIcon(String liveMobileIcon) {
        this.liveMobileIcon = liveMobileIcon;
    }

    public String getContactDeviceTime() {
        return contactDeviceTime;
    }

    public void setContactDeviceTime(String contactDeviceTime) {
        this.contactDeviceTime = contactDeviceTime;
    }

    public int getLiveIsprice() {
        // Returns the flag alone. Whether a price exists must be read separately through
        // getLivePrice.
        return liveIsprice;
    }

    public void setLiveIsprice(int liveIsprice) {
        this.liveIsprice = liveIsprice;
    }

    public int getServiceOpen() {
        return serviceOpen;
    }

    public void setServiceOpen(int serviceOpen) {
        this.serviceOpen = serviceOpen;
    }

    public String getActivityStatCode() {
        return activityStatCode;
    }

    public void setActivityStatCode(String activityStatCode) {
        this.activityStatCode = activityStatCode;
    }

    public String getLiveStatCode() {
        return liveStatCode;
    }

    public void setLiveStatCode(String liveStatCode) {
        this.liveStatCode = liveStatCode;
    }

    public int getTopicDelAuth() {
        return topicDelAuth;
    }

    public void setTopicDelAuth(int topicDelAuth) {
        this.topicDelAuth = topicDelAuth;
    }

    public String getCallNumberSet() {
        return callNumberSet;
    }

    public void setCallNumberSet(String callNumberSet) {
        this.callNumberSet = callNumberSet;
    }

    public String getActivityMobileIcon() {
        return activityMobileIcon;
    }

    public void setActivityMobileIcon(String activityMobileIcon) {
        this.activityMobileIcon = activityMobileIcon;
    }

    public int getCourseDelAuth() {
        return courseDelAuth;
    }

    public void setCourseDelAuth(int courseDelAuth) {
        this.courseDelAuth = courseDelAuth;
    }

    public String getServiceLinkUrl() {
        return serviceLinkUrl;
    }

    public void setServiceLinkUrl(String serviceLinkUrl) {
        this.serviceLinkUrl = serviceLinkUrl;
    }

    public int getCompanyIsOpen() {
        // Reads only companyIsOpen. No module getter consults this value before returning its own
        // flag.
        return companyIsOpen;
    }

    public void setCompanyIsOpen(int companyIsOpen) {
        this.companyIsOpen = companyIsOpen;
    }

    public int getLiveDefine() {
        return liveDefine;
    }

    public void setLiveDefine(int liveDefine) {
        this.liveDefine = liveDefine;
    }

    public String getProductLinkUrl() {
        return productLinkUrl;
    }

    public void setProductLinkUrl(String productLinkUrl) {
        this.productLinkUrl = productLinkUrl;
    }

    public int getProductUseUrl() {
        return productUseUrl;
    }

    public void setProductUseUrl(int productUseUrl) {
        this.productUseUrl = productUseUrl;
    }

    public String getIosDownloadUrl() {
        return iosDownloadUrl;
    }

    public void setIosDownloadUrl(String iosDownloadUrl) {
        this.iosDownloadUrl = iosDownloadUrl;
    }

    public int getServiceDefine() {
        return serviceDefine;
    }

    public void setServiceDefine(int serviceDefine) {
        this.serviceDefine = serviceDefine;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCourseShowAuth() {
        return courseShowAuth;
    }

    public void setCourseShowAuth(int courseShowAuth) {
        this.courseShowAuth = courseShowAuth;
    }

    public String getServiceIcon() {
        return serviceIcon;
    }

    public void setServiceIcon(String serviceIcon) {
        this.serviceIcon = serviceIcon;
    }

    public int getProductCourseDay() {
        // Returns the stored day count unchanged, with 0 when unset.
        return productCourseDay;
    }

    public void setProductCourseDay(int productCourseDay) {
        this.productCourseDay = productCourseDay;
    }

    public int getActivityShowOnMobile() {
        return activityShowOnMobile;
    }

    public void setActivityShowOnMobile(int activityShowOnMobile) {
        this.activityShowOnMobile = activityShowOnMobile;
    }

    public int getProductOpen() {
        return productOpen;
    }

    public void setProductOpen(int productOpen) {
        this.productOpen = productOpen;
    }

    public int getProductShowAuth() {
        return productShowAuth;
    }

    public void setProductShowAuth(int productShowAuth) {
        this.productShowAuth = productShowAuth;
    }

    public int getActivityAuditType() {
        return activityAuditType;
    }

    public void setActivityAuditType(int activityAuditType) {
        this.activityAuditType = activityAuditType;
    }

    public int getProductEditAuth() {
        return productEditAuth;
    }

    public void setProductEditAuth(int productEditAuth) {
        this.productEditAuth = productEditAuth;
    }

    public String getTopicStatCode() {
        return topicStatCode;
    }

    public void setTopicStatCode(String topicStatCode) {
        this.topicStatCode = topicStatCode;
    }

    public int getLiveFreeNum() {
        // An independent count that is not compared with getLivePrice or getLiveIsprice.
        return liveFreeNum;
    }

    public void setLiveFreeNum(int liveFreeNum) {
        this.liveFreeNum = liveFreeNum;
    }

    public String getVideoMeetingText() {
        // TextUtils.isEmpty is true for null and for a zero-length string, so both become "". For
        // example, null gives "", "" gives "", " " gives " " (a space is not empty), and "Join"
        // gives "Join". Callers can append to the result without a null check.
        return TextUtils.isEmpty(videoMeetingText)?"":videoMeetingText;
    }

    public void setVideoMeetingText(String videoMeetingText) {
        // Stores null as null. Because the getter maps both null and "" to "", the two cannot be
        // told apart through getVideoMeetingText.
        this.videoMeetingText = videoMeetingText;
    }

    public String getUserPushUrl() {
        return UserPushUrl;
    }

    public void setUserPushUrl(String userPushUrl) {
        // Assigns the capitalised field without this. Java names are case-sensitive, so the
        // parameter userPushUrl does not shadow it.
        UserPushUrl = userPushUrl;
    }

    public int getProductShowOnMobile() {
        return productShowOnMobile;
    }

    public void setProductShowOnMobile(int productShowOnMobile) {
        this.productShowOnMobile = productShowOnMobile;
    }

    public String getActivityLinkUrl() {
        return activityLinkUrl;
    }

    public void setActivityLinkUrl(String activityLinkUrl) {
        this.activityLinkUrl = activityLinkUrl;
    }

    public int getCourseEditAuth() {
        return courseEditAuth;
    }

    public void setCourseEditAuth(int courseEditAuth) {
        this.courseEditAuth = courseEditAuth;
    }

    public String getLiveName() {
        return liveName;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
    }

    public int getActivityOpen() {
        // Reads only activityOpen. The activity show, show-on-mobile and permission flags are not
        // consulted.
        return activityOpen;
    }

    public void setActivityOpen(int activityOpen) {
        this.activityOpen = activityOpen;
    }

    public String getContactDeviceCaddress() {
        return contactDeviceCaddress;
    }

    public void setContactDeviceCaddress(String contactDeviceCaddress) {
        this.contactDeviceCaddress = contactDeviceCaddress;
    }

    public int getLiveAddAuth() {
        return liveAddAuth;
    }

    public void setLiveAddAuth(int liveAddAuth) {
        this.liveAddAuth = liveAddAuth;
    }

    public String getServiceStatCode() {
        return serviceStatCode;
    }

    public void setServiceStatCode(String serviceStatCode) {
        this.serviceStatCode = serviceStatCode;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getLivePrice() {
        // Returns null when never set. Parsing to a number, and handling a non-numeric string, is
        // left to the caller.
        return livePrice;
    }

    public void setLivePrice(String livePrice) {
        this.livePrice = livePrice;
    }

    public int getActivityDelAuth() {
        return activityDelAuth;
    }

    public void setActivityDelAuth(int activityDelAuth) {
        this.activityDelAuth = activityDelAuth;
    }

    public String getInviteCode() {
        // Returns the code exactly as stored, including surrounding whitespace, or null when
        // unset.
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public int getJoinType() {
        return joinType;
    }

    public void setJoinType(int joinType) {
        this.joinType = joinType;
    }

    public int getServiceAuditType() {
        return serviceAuditType;
    }

    public void setServiceAuditType(int serviceAuditType) {
        this.serviceAuditType = serviceAuditType;
    }

    public int getActivityEditAuth() {
        return activityEditAuth;
    }

    public void setActivityEditAuth(int activityEditAuth) {
        this.activityEditAuth = activityEditAuth;
    }

    public String getContactDeviceImage() {
        return contactDeviceImage;
    }

    public void setContactDeviceImage(String contactDeviceImage) {
        this.contactDeviceImage = contactDeviceImage;
    }

    public String getLiveIcon() {
        return liveIcon;
    }

    public void setLiveIcon(String liveIcon) {
        this.liveIcon = liveIcon;
    }

    public String getCompnayIcon() {
        // Returns compnayIcon only. It does not fall back to companyMobileIcon when this one is
        // null.
        return compnayIcon;
    }

    public void setCompnayIcon(String compnayIcon) {
        // Stores the argument as given, null included. Reading companyMobileIcon is unaffected.
        this.compnayIcon = compnayIcon;
    }
}
