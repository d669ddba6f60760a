/*
 * Order-submission request that inherits the common device and session header fields from
 * HTHotelBaseReq and declares a nested attachment holder with type and file URL strings.
 */
package com.selsavan.hthotel.api.iflight;

import com.selsavan.scbusiness.node.HTHotelBaseReq;

import java.io.Serializable;

public class IFSubmitiflightOrderReq extends HTHotelBaseReq implements Serializable {

    public static class AttachmentInfo {

        public String AttachmentType; //string 附件类型（objectType

        public String FileURL; //string 文件路径

    }

    public static final long serialVersionUID = 7509738014122314333L;

}
