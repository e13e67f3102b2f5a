// Stand-in for the Baidu location SDK's location result class: the app only names the type.
package com.baidu.location;

public class a_2 {
}
