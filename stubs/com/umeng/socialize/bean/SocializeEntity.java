// Stand-in for the Umeng share service: the shared entity handed to a listener (holds nothing here).
package com.umeng.socialize.bean;

public class SocializeEntity {
}
