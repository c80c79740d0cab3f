/*
 * Holds a customer profile as plain fields that JSON libraries fill by key, and moves those same
 * fields between Android components through a Parcel. The protected constructor and writeToParcel
 * must visit the fields in the same order with the same encoding, and CREATOR connects that
 * constructor to the framework. Getters and setters expose each field without any checks. asUser
 * copies a subset of the fields into a User, replacing null strings with empty ones.
 */
package com.evretro.mobile.model.customer;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Jackson skips input properties that have no matching field or setter here instead of failing, so
 * extra keys do not break parsing. The Gson annotations on the fields below are read separately by
 * Gson.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserProfile implements Parcelable
{
    @SerializedName("token")
    @Expose
    private String token;

    @Expose
    @SerializedName("accessJwt")
    private String accessJwt;

    @Expose
    @SerializedName("identityJwt")
    private String identityJwt;

    @SerializedName("termsAcceptDateLoyalty")
    @Expose
    private String termsAcceptDateLoyalty;

    @SerializedName("cntry")
    @Expose
    private String cntry;

    @SerializedName("currency")
    @Expose
    private String currency;

    @SerializedName("dma")
    @Expose
    private String dma;

    @SerializedName("firstName")
    @Expose
    private String firstName;

    /**
     * Primitive booleans default to false, so a key missing from the JSON leaves the flag false
     * rather than null.
     */
    @SerializedName("hasLoyalty")
    @Expose
    private boolean hasLoyalty;

    @SerializedName("isLoyaltyProfile")
    @Expose
    private boolean isLoyaltyProfile;

    @SerializedName("hasLoyaltyCard")
    @Expose
    private boolean hasLoyaltyCard;

    @SerializedName("hasMyUsual")
    @Expose
    private boolean hasMyUsual;
    @SerializedName("hasLoyalty2020")
    @Expose
    private boolean hasLoyalty2020;

    @SerializedName("hasPasscode")
    @Expose
    private boolean hasPasscode;

    @SerializedName("lang")
    @Expose
    private String lang;

    @SerializedName("lastName")
    @Expose
    private String lastName;

    @SerializedName("login")
    @Expose
    private String login;

    @SerializedName("loyaltyPhoneNum")
    @Expose
    private String loyaltyPhoneNum;

    @SerializedName("optIn")
    @Expose
    private boolean optIn;

    @SerializedName("postal")
    @Expose
    private String postal;

    @SerializedName("terms")
    @Expose
    private boolean terms;

    @SerializedName("vendorId")
    @Expose
    private String vendorId;

    @SerializedName("sfContactId")
    @Expose
    private String salesForceContactId;

    /**
     * The fields from here down carry no Gson annotations, so no alternate JSON key is declared
     * for them. They still travel through the Parcel methods below.
     */
    private boolean mHasPassword;

    private String birthdate;
    private String gender;
    private String mStoredCreditCardType;
    private String mStoredCreditCardNumber;
    /**
     * Starts at -1 rather than null, so a newly built profile reports -1 until a balance is set.
     * Only a Parcel written with a null balance, or setDigitalAccountBalance(null), yields null.
     */
    private Float mDigitalAccountBalance = -1f;
    private String mPassWord;
    private String mVAMemberId;
    private boolean mIsVAMember;
    /**
     * Defaults to 0 and is copied as a raw int through the Parcel and into User. The meaning of
     * each value is left to the callers.
     */
    private int loginType = 0;
    private String universalCustomerId;

    /**
     * Leaves every field at its declared default. Jackson needs a no-argument constructor like
     * this to create the object before it sets properties.
     */
    public UserProfile() {
    }

    /**
     * Rebuilds a profile by reading values in exactly the order writeToParcel wrote them. A Parcel
     * stores no field names, so adding, removing or reordering a read without the matching write
     * shifts every later value and silently corrupts the object.
     */
    protected UserProfile(Parcel in)
    {
        token = in.readString();
        accessJwt = in.readString();
        identityJwt = in.readString();
        cntry = in.readString();
        currency = in.readString();
        dma = in.readString();
        firstName = in.readString();
        // Booleans travel as ints, 1 for true and 0 for false. Any value other than 1 reads back
        // as false.
        hasLoyalty = in.readInt() == 1;
        isLoyaltyProfile = in.readInt() == 1;
        hasLoyaltyCard = in.readInt() == 1;
        hasMyUsual = in.readInt() == 1;
        hasPasscode = in.readInt() == 1;
        lang = in.readString();
        lastName = in.readString();
        login = in.readString();
        loyaltyPhoneNum = in.readString();
        optIn = in.readInt() == 1;
        postal = in.readString();
        terms = in.readInt() == 1;
        vendorId = in.readString();
        salesForceContactId = in.readString();
        // hasLoyalty2020 sits here in the stream, after the contact id, not beside the other
        // loyalty flags as in the field list. The stream order, not the declaration order, is what
        // must match.
        hasLoyalty2020 = in.readInt()==1;
        mHasPassword = in.readInt()==1;
        birthdate = in.readString();
        gender = in.readString();
        mStoredCreditCardType = in.readString();
        mStoredCreditCardNumber = in.readString();
        // A presence byte comes before the nullable balance: 0 means null and no float follows,
        // and any other byte means a float follows. For a balance of 12.5 the stream holds byte 1
        // and then 12.5; for null it holds only byte 0.
        if (in.readByte() == 0) {
            mDigitalAccountBalance = null;
        } else {
            mDigitalAccountBalance = in.readFloat();
        }
        mPassWord = in.readString();
        mVAMemberId = in.readString();
        mIsVAMember = in.readInt()==1;
        // termsAcceptDateLoyalty is declared near the top but is read near the end, which matches
        // its position in writeToParcel.
        termsAcceptDateLoyalty = in.readString();
        loginType = in.readInt();
        universalCustomerId = in.readString();
    }

    /**
     * Writes every field in a fixed sequence that the Parcel constructor reads back one for one.
     * flags is ignored, so the output is the same in every context. A new field must be added here
     * and in the constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(token);
        dest.writeString(accessJwt);
        dest.writeString(identityJwt);
        dest.writeString(cntry);
        dest.writeString(currency);
        dest.writeString(dma);
        dest.writeString(firstName);
        dest.writeInt(hasLoyalty ? 1 : 0);
        dest.writeInt(isLoyaltyProfile ? 1 : 0);
        dest.writeInt(hasLoyaltyCard ? 1 : 0);
        dest.writeInt(hasMyUsual ? 1 : 0);
        dest.writeInt(hasPasscode ? 1 : 0);
        dest.writeString(lang);
        dest.writeString(lastName);
        dest.writeString(login);
        dest.writeString(loyaltyPhoneNum);
        dest.writeInt(optIn ? 1 : 0);
        dest.writeString(postal);
        dest.writeInt(terms ? 1 : 0);
        dest.writeString(vendorId);
        dest.writeString(salesForceContactId);
        dest.writeInt(hasLoyalty2020 ? 1 : 0);
        dest.writeInt(mHasPassword?1:0);
        dest.writeString(birthdate);
        dest.writeString(gender);
        dest.writeString(mStoredCreditCardType);
        dest.writeString(mStoredCreditCardNumber);
        // Float is an object and may be null, which writeFloat cannot take, so a byte flag records
        // whether a value follows.
        if (mDigitalAccountBalance == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(mDigitalAccountBalance);
        }
        dest.writeString(mPassWord);
        dest.writeString(mVAMemberId);
        dest.writeInt(mIsVAMember?1:0);
        dest.writeString(termsAcceptDateLoyalty);
        dest.writeInt(loginType);
        dest.writeString(universalCustomerId);
    }

    /**
     * Returning 0 declares that the Parcel holds no file descriptors or other special objects.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    public String getTermsAcceptDateLoyalty() {
        return termsAcceptDateLoyalty;
    }

    public void setTermsAcceptDateLoyalty(String termsAcceptDateLoyalty) {
        this.termsAcceptDateLoyalty = termsAcceptDateLoyalty;
    }

    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public String getCntry()
    {
        return cntry;
    }

    public void setCntry(String cntry)
    {
        this.cntry = cntry;
    }

    public String getCurrency()
    {
        return currency;
    }

    public void setCurrency(String currency)
    {
        this.currency = currency;
    }

    public String getDma()
    {
        return dma;
    }

    public void setDma(String dma)
    {
        this.dma = dma;
    }

    public String getFirstName()
    {
        return firstName;
    }

    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }

    public boolean getHasLoyalty()
    {
        return hasLoyalty;
    }

    public void setHasLoyalty(boolean hasLoyalty)
    {
        this.hasLoyalty = hasLoyalty;
    }

    public boolean getIsLoyaltyProfile() {
        return isLoyaltyProfile;
    }

    public void setIsLoyaltyProfile(boolean loyaltyProfile) {
        isLoyaltyProfile = loyaltyProfile;
    }

    public boolean getHasLoyaltyCard()
    {
        return hasLoyaltyCard;
    }

    public void setHasLoyaltyCard(boolean hasLoyaltyCard)
    {
        this.hasLoyaltyCard = hasLoyaltyCard;
    }

    public boolean getHasMyUsual()
    {
        return hasMyUsual;
    }

    public void setHasMyUsual(boolean hasMyUsual)
    {
        this.hasMyUsual = hasMyUsual;
    }

    public boolean hasPasscode()
    {
        return hasPasscode;
    }

    public void setHasPasscode(boolean hasPasscode)
    {
        this.hasPasscode = hasPasscode;
    }

    public String getLang()
    {
        return lang;
    }

    public void setLang(String lang)
    {
        this.lang = lang;
    }

    public String getLastName()
    {
        return lastName;
    }

    public void setLastName(String lastName)
    {
        this.lastName = lastName;
    }

    public String getLogin()
    {
        return login;
    }

    public void setLogin(String login)
    {
        this.login = login;
    }

    public String getLoyaltyPhoneNum()
    {
        return loyaltyPhoneNum;
    }

    public void setLoyaltyPhoneNum(String loyaltyPhoneNum)
    {
        this.loyaltyPhoneNum = loyaltyPhoneNum;
    }

    public boolean getOptIn()
    {
        return optIn;
    }

    public void setOptIn(boolean optIn)
    {
        this.optIn = optIn;
    }

    public String getPostal()
    {
        return postal;
    }

    public void setPostal(String postal)
    {
        this.postal = postal;
    }

    public boolean getTerms()
    {
        return terms;
    }

    public void setTerms(boolean terms)
    {
        this.terms = terms;
    }

    public String getVendorId()
    {
        return vendorId;
    }

    public void setVendorId(String vendorId)
    {
        this.vendorId = vendorId;
    }

    public String getSalesForceContactId() {
        return salesForceContactId;
    }

    public void setSalesForceContactId(String salesForceContactId) {
        this.salesForceContactId = salesForceContactId;
    }

    public boolean isHasLoyalty2020() {
        return hasLoyalty2020;
    }

    public void setHasLoyalty2020(boolean hasLoyalty2020) {
        this.hasLoyalty2020 = hasLoyalty2020;
    }

    public boolean hasPassword() {
        return mHasPassword;
    }

    public void setHasPassword(boolean hasPassword) {
        mHasPassword = hasPassword;
    }

    public String getStoredCreditCardType() {
        return mStoredCreditCardType;
    }

    public void setStoredCreditCardType(String storedCreditCardType) {
        mStoredCreditCardType = storedCreditCardType;
    }

    public String getStoredCreditCardNumber() {
        return mStoredCreditCardNumber;
    }

    public void setStoredCreditCardNumber(String storedCreditCardNumber) {
        mStoredCreditCardNumber = storedCreditCardNumber;
    }

    /**
     * May return null, or -1 when a balance was never set, so callers must handle both.
     */
    public Float getDigitalAccountBalance() {
        return mDigitalAccountBalance;
    }

    public void setDigitalAccountBalance(Float digitalAccountBalance) {
        mDigitalAccountBalance = digitalAccountBalance;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getPassWord() {
        return mPassWord;
    }

    public void setPassWord(String passWord) {
        mPassWord = passWord;
    }

    public String getVAMemberId() {
        return mVAMemberId;
    }

    public void setVAMemberId(String VAMemberId) {
        mVAMemberId = VAMemberId;
    }

    public boolean getIsVAMember() {
        return mIsVAMember;
    }

    public void setIsVAMember(boolean isVAMember) {
        mIsVAMember = isVAMember;
    }

    public String getAccessJwt() {
        return accessJwt;
    }

    public void setAccessJwt(String accessJwt) {
        this.accessJwt = accessJwt;
    }

    public String getIdentityJwt() {
        return identityJwt;
    }

    public void setIdentityJwt(String identityJwt) {
        this.identityJwt = identityJwt;
    }

    /**
     * Android finds this static field by the name CREATOR when it unparcels the class.
     * createFromParcel hands off to the protected constructor, so the read order is kept in one
     * place.
     */
    public static final Parcelable.Creator<UserProfile> CREATOR = new Parcelable.Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel in)
        {
            return new UserProfile(in);
        }

        // Returns an array of the requested size with every slot null, which the framework then
        // fills.
        @Override
        public UserProfile[] newArray(int size)
        {
            return new UserProfile[size];
        }
    };

    public int getLoginType() {
        return loginType;
    }
    /**
     * Stores any int without a range check.
     */
    public void setLoginType(int loginType) {
    this.loginType = loginType;
}


    public void setUniversalCustomerId(String universalCustomerId) {
        this.universalCustomerId = universalCustomerId;
    }

    public String getUniversalCustomerId() {
        return universalCustomerId;
    }

    /**
     * Builds a new User from this profile. Most strings fall back to "" when null, so the User
     * gets empty text instead of null, and flags are copied as they are. token, accessJwt,
     * identityJwt, mPassWord, gender, optIn, hasMyUsual, mVAMemberId, mIsVAMember,
     * termsAcceptDateLoyalty and universalCustomerId are not passed on.
     */
    public User asUser () {
        User user = new User();

        // The login value becomes the User's email, and a null login becomes "".
        user.setEmail(login == null ? "" : login);
        user.setFirstName(firstName == null ? "" : firstName);
        user.setLastName(lastName == null ? "" : lastName);
        // birthdate has no empty-string fallback, so a null birthdate reaches User as null.
        user.setBirthday(birthdate);
        user.setLanguage(lang == null ? "" : lang);
        user.setCountry(cntry == null ? "" : cntry);
        user.setDma(dma == null ? "" : dma);
        user.setCurrency(currency == null ? "" : currency);
        user.setVendorId(vendorId == null ? "" : vendorId);
        user.setSalesForceContactId(salesForceContactId == null ? "" : salesForceContactId);
        user.setHasLoyalty(hasLoyalty);
        user.setmIsLoyaltyProfile(isLoyaltyProfile);
        user.setHasLoyaltyCard(hasLoyaltyCard);
        user.setLoyaltyPhoneNum(loyaltyPhoneNum == null ? "" : loyaltyPhoneNum);
        user.setHasPasscode(hasPasscode);
        user.setHasPassword(mHasPassword);
        user.setPostal(postal == null ? "" : postal);
        user.setStoredCreditCardType(mStoredCreditCardType == null ? "" : mStoredCreditCardType);
        user.setStoredCreditCardNumber(mStoredCreditCardNumber == null ? "" : mStoredCreditCardNumber);
        // The balance is passed as the Float object, so a null value or the default -1 reaches
        // User unchanged.
        user.setDigitalAccountBalance(mDigitalAccountBalance);
        user.setHasLoyalty2020(hasLoyalty2020);
        // The terms flag goes to setTermsCondition, whose name differs from the field it copies.
        user.setTermsCondition(terms);
        user.setLoginType(loginType);
        return user;
    }
}
