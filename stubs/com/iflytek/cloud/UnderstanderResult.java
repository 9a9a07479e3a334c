// Stand-in for the iFlytek speech SDK's understanding result (com.iflytek.cloud, not served by any registry
// here). The app uses it only as a parameter type.
package com.iflytek.cloud;

public class UnderstanderResult {
}
