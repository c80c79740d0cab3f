/*
 * Models a service reply: the HTTP status, a service status reduced to "success" or "error", an
 * optional numeric error code, a list of plain-text messages and a typed data payload.
 * fromResponse builds one from a Volley response. It decodes the body with the charset named in
 * the headers, reads the status fields, then maps into the data either an upgrade URL, the node
 * under the request's data key, or the whole body. The cache manager rebuilds instances through
 * the same setters, so the handling in setServiceStatus and setServiceMessages applies on both
 * paths.
 */
package com.evretro.mobile.network;

import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.evretro.mobile.core.util.EvretroLog;
import com.evretro.mobile.network.util.HtmlUtil;
import com.evretro.mobile.network.volley.Mapper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

/** A service response with its status, messages and mapped data. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NetworkResponse<T> implements Serializable {

  static final long serialVersionUID = 1L;

  public static final String SERVICE_MESSAGES_JSON_KEY = "serviceMessages";
  public static final String SERVICE_STATUS_JSON_KEY = "serviceStatus";
  public static final String SERVICE_STATUS_CODE_JSON_KEY = "statusCode";
  private static final String SERVICE_UPGRADE_JSON_KEY = "upgradeUrl";
  public static final String STATUS_SUCCESS = "success";
  public static final String STATUS_ERROR = "error";

  private int mHttpStatusCode;
  private String mServiceStatus;
  /**
   * MIN_VALUE marks that no numeric code was received; only setServiceStatus changes it.
   */
  private int mErrorCode = Integer.MIN_VALUE;
  private List<String> mServiceMessages = new ArrayList<>();
  private T mData;

  /**
   * Raw "statusCode" text from the body, stored unchanged and separate from the numeric
   * mErrorCode.
   */
  private String statusCode;

  /**
   * Get status code
   *
   * @return the status code
   */
  public String getStatusCode() {
    return statusCode;
  }

  /**
   * Set status code
   *
   * @param statusCode set status code
   */
  public void setStatusCode(final String statusCode) {
    this.statusCode = statusCode;
  }

  /** get the data as `T` */
  public T getData() {
    return mData;
  }

  /**
   * set the data
   *
   * @param data the data to set
   */
  public void setData(T data) {
    this.mData = data;
  }

  /** get the status code from the HTTP call */
  public int getHttpStatusCode() {
    return mHttpStatusCode;
  }

  /**
   * set the http status code of the response
   *
   * @param statusCode the status code to set
   */
  public void setHttpStatusCode(int statusCode) {
    this.mHttpStatusCode = statusCode;
  }

  public int getErrorCode() {
    return mErrorCode;
  }

  private void setErrorCode(int statusCode) {
    this.mErrorCode = statusCode;
  }

  public String getServiceStatus() {
    return mServiceStatus;
  }

  public void setServiceStatus(String serviceStatus) {
    // For example, "Success" is kept as sent; "31" sets the error code to 31 and the status to
    // error; "failed" or null become error and leave the code as it was.
    if (STATUS_SUCCESS.equalsIgnoreCase(serviceStatus)) {
      // keep a textual indication of success
      this.mServiceStatus = serviceStatus;
    } else {
      if (NumberUtils.isDigits(serviceStatus)) {
        // overload the serviceStatus with the code if only a code has
        // been received
        setErrorCode(NumberUtils.toInt(serviceStatus));
      }
      // replace whatever value was received with a common(ish) textual
      // indication of error
      this.mServiceStatus = STATUS_ERROR;
    }
  }

  public List<String> getServiceMessages() {
    return mServiceMessages;
  }

  /**
   * Takes a list of strings that may be HTML (text formatting only), and adds each one as plain
   * text to the list. If 'serviceMessages' is null, nothing is added.
   */
  public void setServiceMessages(List<String> serviceMessages) {
    // Messages are appended rather than replacing the list, so two calls leave both sets in order.
    if (serviceMessages == null) {
      serviceMessages = new ArrayList<>();
    }

    for (String html : serviceMessages) {
      mServiceMessages.add(HtmlUtil.fromHtml(html).toString());
    }
  }

  /** Returns the first message in the list. */
  @JsonIgnore
  public String getServiceMessage() {
    // Returns an empty string rather than null when there are no messages.
    return mServiceMessages != null && mServiceMessages.size() > 0 ? mServiceMessages.get(0) : "";
  }

  /**
   * Both this check and isSuccessResponse are false while no service status has been set.
   */
  public boolean isErrorResponse() {
    return mServiceStatus != null && mServiceStatus.equalsIgnoreCase(STATUS_ERROR);
  }

  public boolean isSuccessResponse() {
    return mServiceStatus != null && mServiceStatus.equalsIgnoreCase(STATUS_SUCCESS);
  }

  public static <T> NetworkResponse<T> fromResponse(
      com.android.volley.NetworkResponse entity,
      NetworkRequest originatingRequest,
      Class<T> dataClass) {
    NetworkResponse response = new NetworkResponse<>();
    response.setHttpStatusCode(entity.statusCode);
    JsonNode data = null;
    try {
      // The charset is taken from the response headers with UTF-8 as the fallback; any exception
      // while decoding or parsing leaves data null and records the exception text as the only
      // message.
      String dataStr =
          new String(
              entity.data,
              HttpHeaderParser.parseCharset(entity.headers, "utf-8"));
      data = Mapper.objectOrThrow(dataStr, JsonNode.class);
    } catch (Exception ex) {
      List<String> serviceMessages = new ArrayList<String>();
      serviceMessages.add(ex.getLocalizedMessage());
      response.setServiceMessages(serviceMessages);
    }
    // Each field is read only when present, so a body without serviceStatus leaves both the
    // success and the error check false.
    if (data != null && data.has(SERVICE_STATUS_JSON_KEY)) {
      response.setServiceStatus(data.get(SERVICE_STATUS_JSON_KEY).asText());
    }
    if (data != null && data.has(SERVICE_STATUS_CODE_JSON_KEY)) {
      response.setStatusCode(data.get(SERVICE_STATUS_CODE_JSON_KEY).asText());
    }
    if (data != null && data.has(SERVICE_MESSAGES_JSON_KEY)) {
      response.setServiceMessages(getServiceMessagesFromJson(data));
    }
    ObjectMapper mapper = new ObjectMapper();
    // With this setting, integers read into untyped targets such as Object or Map values become
    // Long instead of Integer.
    mapper.configure(DeserializationFeature.USE_LONG_FOR_INTS, true);

    // handle special case for upgrade service codes
    if (response.getErrorCode() == 31
        && data.has(SERVICE_UPGRADE_JSON_KEY)) {
      try {
        response.setData(mapper.readValue(data.get(SERVICE_UPGRADE_JSON_KEY).traverse(), String.class));
      } catch (IOException e) {
        e.printStackTrace();
      }
    } else if (dataClass != null) {
      // With a data key, only that child node is mapped, and a missing key leaves the data null;
      // without one, the whole body is mapped, and mapping errors are logged or printed and also
      // leave the data null.
      if (originatingRequest.getDataKey() != null) {
        if (data != null && data.has(originatingRequest.getDataKey())) {
          try {
            response.setData(
                mapper.readValue(data.get(originatingRequest.getDataKey()).traverse(), dataClass));
          } catch (Exception e) {
            EvretroLog.LogError("mapping issue:" + e.getLocalizedMessage());
          }
        }
      } else if (data != null) {
        try {
          response.setData(mapper.readValue(data.traverse(), dataClass));
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return response;
  }

  private static List<String> getServiceMessagesFromJson(JsonNode data) {
    ArrayList<String> messages = new ArrayList<>();
    if (data.has(SERVICE_MESSAGES_JSON_KEY)) {
      for (JsonNode json : data.get(SERVICE_MESSAGES_JSON_KEY)) {
        // asText turns each element into text; an element that is an object or an array yields an
        // empty string.
        messages.add(json.asText());
      }
    }
    return messages;
  }
}
