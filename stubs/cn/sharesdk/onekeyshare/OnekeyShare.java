// Stand-in for ShareSDK's OnekeyShare share menu: the app only creates it.
package cn.sharesdk.onekeyshare;

public class OnekeyShare {
}
