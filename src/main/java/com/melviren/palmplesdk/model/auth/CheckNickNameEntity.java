/*
 * Nickname-check request entity carrying the nickname, game ID, member number and session ticket,
 * plus the APIVersion it inherits. Every field is a plain getter and setter pair with no
 * validation.
 */
package com.melviren.palmplesdk.model.auth;

import com.melviren.palmplesdk.model.BaseEntity;

public class CheckNickNameEntity extends BaseEntity
{
  private String NickName;
  private String GameID;
  /**
   * Primitive long, so it starts at 0 rather than the -1 that several other entities use.
   */
  private long MemberNo;
  private String SessionTicket;

  public String getNickName()
  {
    return this.NickName;
  }
  public void setNickName(String nickName) {
    this.NickName = nickName;
  }
  public String getGameID() {
    return this.GameID;
  }
  public void setGameID(String gameID) {
    this.GameID = gameID;
  }
  public long getMemberNo() {
    return this.MemberNo;
  }
  public void setMemberNo(long memberNo) {
    this.MemberNo = memberNo;
  }
  public String getSessionTicket() {
    return this.SessionTicket;
  }
  public void setSessionTicket(String sessionTicket) {
    this.SessionTicket = sessionTicket;
  }
}
