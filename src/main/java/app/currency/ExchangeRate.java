/*
 * Holds one exchange-rate record as three strings: currency name, middle rate and publication
 * time. The rate stays as text and is never parsed.
 */
package app.currency;

//Stores an exchange rate
public class ExchangeRate {
    public String currencyName;
    public String middleRate;
    public String pubTime;

    public String getCurrencyName() {
        return currencyName;
    }

    public String getMiddleRate() {
        return middleRate;
    }

    public String getPubTime() {
        return pubTime;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public void setMiddleRate(String middleRate) {
        this.middleRate = middleRate;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    @Override
    public String toString() {
        // For example USD, 7.1 and t give "currencyName=USD, middleRate=7.1,PubTime=t", with no
        // space before PubTime.
        return "currencyName=" + this.currencyName + ", middleRate=" + this.middleRate + ",PubTime=" + this.pubTime;
    }
}
