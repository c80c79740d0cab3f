/*
 * Holds a signed-in customer's profile, loyalty and stored-payment fields, which Jackson reads
 * from JSON, Android passes between components as a Parcelable, and equals compares by hashing.
 * writeToParcel and the Parcel constructor walk the same fixed field order, so adding a field
 * means changing both in step. asUserProfile copies a subset of the fields into a UserProfile, and
 * loginTypeString turns the numeric login type into a label.
 */
package com.evretro.mobile.model.customer;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Objects;

/**
 * ignoreUnknown lets Jackson skip JSON properties that have no matching member instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User implements Parcelable {
  /**
   * These are the values stored in loginType, which loginTypeString maps to labels.
   */
  private static final int LOGIN_DEFAULT = 0;
  private static final int LOGIN_FACEBOOK = 1;
  private static final int LOGIN_GOOGLE_PLUS = 2;

  /**
   * Starts at -1 rather than null. The parcel format carries a presence byte, so an explicit null
   * also survives a round trip.
   */
  private Float mDigitalAccountBalance = -1F;
  private String mEmail;
  private String mFirstName;
  private String mLastName;
  private String birthday;
  private String mLanguage;
  private String mCountry;
  private String mDma;
  private String mCurrency;
  private String mVendorId;
  private String mSalesForceContactId;
  private boolean mHasLoyalty;
  private boolean mIsLoyaltyProfile;
  private boolean mHasLoyaltyCard;
  private String mLoyaltyPhoneNum;
  private String mLoyaltyCardNum;
  private boolean mHasPasscode;
  private boolean mHasPassword;
  private String mPostal;
  private String mStoredCreditCardType;
  private String mStoredCreditCardNumber;
  private boolean mHasLoyalty2020;
  /**
   * New users default to LOGIN_DEFAULT, which loginTypeString reports as Email.
   */
  private int loginType = LOGIN_DEFAULT;
  private Boolean termsCondition;

  /**
   * Leaves every field at its initializer: balance at -1, login type at LOGIN_DEFAULT and the rest
   * null or false.
   */
  public User() {
  }

  public Boolean getTermsCondition() {
    return termsCondition;
  }

  public void setTermsCondition(Boolean b) {
    this.termsCondition = b;
  }

  public String getEmail() {
    return mEmail;
  }

  public void setEmail(String pEmail) {
    mEmail = pEmail;
  }

  public String getFirstName() {
    return mFirstName;
  }

  public void setFirstName(String pFirstName) {
    mFirstName = pFirstName;
  }

  public String getLastName() {
    return mLastName;
  }

  public void setLastName(String pLastName) {
    mLastName = pLastName;
  }

  /**
   * Joins the two names with one space. String concatenation renders a null part as the text null,
   * so a null first name and the last name Smith give "null Smith".
   */
  public String getFullName() {
    return mFirstName + " " + mLastName;
  }

  public String getBirthday() {
    return birthday;
  }

  public void setBirthday(String birthday) {
    this.birthday = birthday;
  }

  public String getLanguage() {
    return mLanguage;
  }

  public void setLanguage(String pLanguage) {
    mLanguage = pLanguage;
  }

  public String getCountry() {
    return mCountry;
  }

  public String getDma() {
    return mDma;
  }

  public void setDma(String mDma) {
    this.mDma = mDma;
  }

  public void setCountry(String pCountry) {
    mCountry = pCountry;
  }

  public String getCurrency() {
    return mCurrency;
  }

  public void setCurrency(String pCurrency) {
    mCurrency = pCurrency;
  }

  public String getVendorId() {
    return mVendorId;
  }

  public void setVendorId(String pVendorId) {
    mVendorId = pVendorId;
  }

  public boolean getHasPassword() {
    return mHasPassword;
  }

  public void setHasPassword(final boolean pHasPassword) {
    mHasPassword = pHasPassword;
  }

  public String getPostal() {
    return mPostal;
  }

  public void setPostal(String pPostal) {
    mPostal = pPostal;
  }

  public String getStoredCreditCardType() {
    return mStoredCreditCardType;
  }

  public void setStoredCreditCardType(String pStoredCreditCardType) {
    mStoredCreditCardType = pStoredCreditCardType;
  }

  public String getStoredCreditCardNumber() {
    return mStoredCreditCardNumber;
  }

  public void setStoredCreditCardNumber(String pStoredCreditCardNumber) {
    mStoredCreditCardNumber = pStoredCreditCardNumber;
  }

  public Float getDigitalAccountBalance() {
    return mDigitalAccountBalance;
  }

  public void setDigitalAccountBalance(Float pDigitalAccountBalance) {
    mDigitalAccountBalance = pDigitalAccountBalance;
  }

  public boolean getHasLoyalty() {
    return mHasLoyalty;
  }

  public void setHasLoyalty(boolean hasLoyalty) {
    mHasLoyalty = hasLoyalty;
  }

  public boolean getmIsLoyaltyProfile() {
    return mIsLoyaltyProfile;
  }

  public void setmIsLoyaltyProfile(boolean mIsLoyaltyProfile) {
    this.mIsLoyaltyProfile = mIsLoyaltyProfile;
  }

  public String getLoyaltyPhoneNum() {
    return mLoyaltyPhoneNum;
  }

  public void setLoyaltyPhoneNum(String pLoyaltyPhoneNum) {
    mLoyaltyPhoneNum = pLoyaltyPhoneNum;
  }

  public boolean getHasPasscode() {
    return mHasPasscode;
  }

  public void setHasPasscode(boolean mHasPasscode) {
    this.mHasPasscode = mHasPasscode;
  }

  public boolean getHasLoyaltyCard() {
    return false;
  }

  public void setHasLoyaltyCard(boolean pmHasLoyaltyCard) {
    mHasLoyaltyCard = pmHasLoyaltyCard;
  }

  public String getLoyaltyCardNum() {
    return mLoyaltyCardNum;
  }

  public void setLoyaltyCardNum(String mLoyaltyCardNum) {
    this.mLoyaltyCardNum = mLoyaltyCardNum;
  }

  /**
   * Equality compares, field by field, exactly the fields that hashCode lists.
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof User)) {
      return false;
    }
    User otherUser = (User) obj;
    return Objects.equals(mEmail, otherUser.mEmail) && Objects.equals(mFirstName, otherUser.mFirstName)
            && Objects.equals(mLastName, otherUser.mLastName) && Objects.equals(birthday, otherUser.birthday)
            && Objects.equals(mLanguage, otherUser.mLanguage) && Objects.equals(mCountry, otherUser.mCountry)
            && Objects.equals(mCurrency, otherUser.mCurrency) && Objects.equals(mVendorId, otherUser.mVendorId)
            && mHasLoyalty == otherUser.mHasLoyalty && mIsLoyaltyProfile == otherUser.mIsLoyaltyProfile
            && mHasLoyaltyCard == otherUser.mHasLoyaltyCard
            && Objects.equals(mLoyaltyPhoneNum, otherUser.mLoyaltyPhoneNum)
            && Objects.equals(mLoyaltyCardNum, otherUser.mLoyaltyCardNum)
            && mHasPasscode == otherUser.mHasPasscode && mHasPassword == otherUser.mHasPassword
            && Objects.equals(mPostal, otherUser.mPostal)
            && Objects.equals(mStoredCreditCardType, otherUser.mStoredCreditCardType)
            && Objects.equals(mStoredCreditCardNumber, otherUser.mStoredCreditCardNumber)
            && Objects.equals(mDigitalAccountBalance, otherUser.mDigitalAccountBalance)
            && Objects.equals(mSalesForceContactId, otherUser.mSalesForceContactId)
            && Objects.equals(termsCondition, otherUser.termsCondition);
  }

  public String getSalesForceContactId() {
    return mSalesForceContactId;
  }

  public void setSalesForceContactId(String pSalesForceContactId) {
    mSalesForceContactId = pSalesForceContactId;
  }

  /**
   * mDma, mHasLoyalty2020 and loginType are left out of the hash, so two users that differ only in
   * those fields hash and compare alike.
   */
  @Override
  public int hashCode() {
    return Objects.hash(mEmail, mFirstName, mLastName, birthday, mLanguage, mCountry, mCurrency, mVendorId,
            mHasLoyalty, mIsLoyaltyProfile, mHasLoyaltyCard, mLoyaltyPhoneNum,
            mLoyaltyCardNum, mHasPasscode, mHasPassword, mPostal,
            mStoredCreditCardType, mStoredCreditCardNumber, mDigitalAccountBalance,
            mSalesForceContactId, termsCondition);
  }

    public void setHasLoyalty2020(boolean hasLoyalty2020) {
    mHasLoyalty2020 = hasLoyalty2020;
    }

    public boolean getHasLoyalty2020() {
        return mHasLoyalty2020;
    }

    public int getLoginType() {
        return loginType;
    }

    /**
     * Keeps the label out of Jackson serialization, so it is never written as a JSON property.
     */
    @JsonIgnore
    public String loginTypeString() {
        int loginType = getLoginType();
        // default sits just above LOGIN_DEFAULT and falls through into it, so any unknown value,
        // such as 7, yields Email. A value of 1 yields Facebook and 2 yields Google.
        switch (loginType) {
            case LOGIN_GOOGLE_PLUS:
                return "Google";
            case LOGIN_FACEBOOK:
                return "Facebook";
            default:
            case LOGIN_DEFAULT:
                return "Email";
        }
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /**
     * Copies nine fields into a new UserProfile, with the email becoming the login. The balance,
     * loyalty, passcode and stored-card fields are not carried over.
     */
    public UserProfile asUserProfile() {
        UserProfile profile = new UserProfile();
        profile.setFirstName(mFirstName);
        profile.setLastName(mLastName);
        profile.setLogin(mEmail);
        profile.setLang(mLanguage);
        profile.setBirthdate(birthday);
        profile.setCntry(mCountry);
        profile.setTerms(termsCondition);
        profile.setPostal(mPostal);
        profile.setCurrency(mCurrency);
        return profile;
    }

    @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The order below is the wire format that the Parcel constructor reads. Each boolean travels as
   * one byte: 1 for true and 0 for false.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(mEmail);
    dest.writeString(mFirstName);
    dest.writeString(mLastName);
    dest.writeString(birthday);
    dest.writeString(mLanguage);
    dest.writeString(mCountry);
    dest.writeString(mDma);
    dest.writeString(mCurrency);
    dest.writeString(mVendorId);
    dest.writeString(mSalesForceContactId);
    dest.writeByte((byte) (mHasLoyalty ? 1 : 0));
    dest.writeByte((byte) (mIsLoyaltyProfile ? 1 : 0));
    dest.writeByte((byte) (mHasLoyaltyCard ? 1 : 0));
    dest.writeString(mLoyaltyPhoneNum);
    dest.writeString(mLoyaltyCardNum);
    dest.writeByte((byte) (mHasPasscode ? 1 : 0));
    dest.writeByte((byte) (mHasPassword ? 1 : 0));
    dest.writeString(mPostal);
    dest.writeString(mStoredCreditCardType);
    dest.writeString(mStoredCreditCardNumber);
    // A presence byte goes before the float so that a null balance can be told apart from a real
    // value.
    if (mDigitalAccountBalance == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeFloat(mDigitalAccountBalance);
    }
    // Only Boolean.TRUE writes 1, so both null and FALSE read back as false.
    dest.writeByte((byte) (Boolean.TRUE.equals(termsCondition) ? 1 : 0));
    dest.writeInt(loginType);
    dest.writeByte((byte) (mHasLoyalty2020 ? 1 : 0));
  }

  /**
   * Reads fields in exactly the order writeToParcel wrote them.
   */
  protected User(Parcel in) {
    mEmail = in.readString();
    mFirstName = in.readString();
    mLastName = in.readString();
    birthday = in.readString();
    mLanguage = in.readString();
    mCountry = in.readString();
    mDma = in.readString();
    mCurrency = in.readString();
    mVendorId = in.readString();
    mSalesForceContactId = in.readString();
    mHasLoyalty = in.readByte() != 0;
    mIsLoyaltyProfile = in.readByte() != 0;
    mHasLoyaltyCard = in.readByte() != 0;
    mLoyaltyPhoneNum = in.readString();
    mLoyaltyCardNum = in.readString();
    mHasPasscode = in.readByte() != 0;
    mHasPassword = in.readByte() != 0;
    mPostal = in.readString();
    mStoredCreditCardType = in.readString();
    mStoredCreditCardNumber = in.readString();

    // A zero presence byte means no float follows. Reading a float anyway would shift the
    // termsCondition and loginType reads after it.
    if (in.readByte() == 0) {
      mDigitalAccountBalance = null;
    } else {
      mDigitalAccountBalance = in.readFloat();
    }

    // termsCondition always comes back as a non-null Boolean, even if it was null before writing.
    termsCondition = in.readByte() != 0;
    loginType = in.readInt();
    mHasLoyalty2020 = in.readByte() != 0;
  }

  /**
   * Android uses CREATOR to rebuild User objects and arrays from a Parcel.
   */
  public static final Creator<User> CREATOR = new Creator<User>() {
    @Override
    public User createFromParcel(Parcel in) {
      return new User(in);
    }

    @Override
    public User[] newArray(int size) {
      return new User[size];
    }
  };
}
