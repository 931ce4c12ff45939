/*
 * Holds a current-weather report as strings and maps the Chinese weather description to a drawable
 * for display. The Parcel constructor is the only constructor declared, so new instances come from
 * CREATOR or from code in this package or subclasses. writeToParcel and that constructor handle
 * the nine public fields in one shared order.
 */
package com.bravalin.insaitjoy.modules.train.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.bravalin.JoyBasketball.R;

/**
 * 天气
 */
public class WeatherModel implements Parcelable {
    //省份名
    public String province;
    //城市名
    public String city;
    //城市的 adcode 编码
    public String adcode;
    //天气现象（汉字描述）
    public String weather;
    //实时气温
    public String temperature;
    //风向描述
    public String winddirection;
    //风力级别
    public String windpower;
    //空气湿度
    public String humidity;
    //数据发布的时间
    public String reporttime;

    public String getWeather() {
        return weather;
    }

    public String getTemperature() {
        return temperature;
    }

    /**
     * Checks run top to bottom and the first match wins, so 晴转多云 (sunny turning cloudy) maps to
     * sunny because 晴 is tested before 云, and 雨夹雪 (sleet) takes the rain branch, not snow. weather
     * must be non-null, since contains is called on it directly.
     */
    public int getWeatherImgResId() {
        if (weather.contains("晴")) {
            return R.mipmap.weather_sunny;
        } else if (weather.contains("云")) {
            return R.mipmap.weather_cloudy;
        } else if (weather.contains("阴")) {
            return R.mipmap.weather_overcast;
        } else if (weather.contains("雾")) {
            return R.mipmap.weather_fog;
        } else if (weather.contains("雨")) {
            // Within rain, 阵雨 (showers) is tested first, 小雨 or 中雨 (light or moderate) map to the
            // light icon, and any other rain such as 大雨 falls to heavy rain.
            if (weather.contains("阵雨")) {
                return R.mipmap.weather_rain_shower;
            } else if (weather.contains("小雨") || weather.contains("中雨")) {
                return R.mipmap.weather_light_rain;
            } else {
                return R.mipmap.weather_heavy_rain;
            }
        } else if (weather.contains("雪")) {
            // Snow follows the same pattern: showers first, light or moderate to light snow,
            // anything else to heavy snow.
            if (weather.contains("阵雪")) {
                return R.mipmap.weather_snow_shower;
            } else if (weather.contains("小雪") || weather.contains("中雪")) {
                return R.mipmap.weather_light_snow;
            } else {
                return R.mipmap.weather_heavy_snow;
            }
        } else {
            return R.mipmap.weather_other;
        }
    }

    public String getPercentHumidity() {
        // %% is the format escape for a literal percent sign: humidity 65 gives 65%, and a null
        // humidity gives null%.
        return String.format("%s%%", humidity);
    }

    public String getWindpower() {
        return windpower;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nine strings in declaration order; the Parcel constructor reads them back in exactly
        // this sequence.
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.adcode);
        dest.writeString(this.weather);
        dest.writeString(this.temperature);
        dest.writeString(this.winddirection);
        dest.writeString(this.windpower);
        dest.writeString(this.humidity);
        dest.writeString(this.reporttime);
    }

    protected WeatherModel(Parcel in) {
        this.province = in.readString();
        this.city = in.readString();
        this.adcode = in.readString();
        this.weather = in.readString();
        this.temperature = in.readString();
        this.winddirection = in.readString();
        this.windpower = in.readString();
        this.humidity = in.readString();
        this.reporttime = in.readString();
    }

    public static final Creator<WeatherModel> CREATOR = new Creator<WeatherModel>() {
        @Override
        public WeatherModel createFromParcel(Parcel source) {
            return new WeatherModel(source);
        }

        @Override
        public WeatherModel[] newArray(int size) {
            return new WeatherModel[size];
        }
    };
}
