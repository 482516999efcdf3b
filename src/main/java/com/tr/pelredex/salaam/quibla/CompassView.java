package com.tr.pelredex.salaam.quibla;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.tr.pelredex.salaam.R;

/**
 * Rotates the arrow toward the Kaaba, combining the device heading from accelerometer and
 * magnetometer with the last location given to updateLocation. Readings arrive only between
 * startReading and stopReading.
 */
public class CompassView extends FrameLayout implements SensorEventListener {
    private static final String TAG = CompassView.class.getName();

    //Kaaba
    private static final LatLng KAABA_COORDINATES = new LatLng(21.4225, 39.8262);
    /**
     * Only the latest sample of each sensor is kept. Until a sensor reports, its array stays all
     * zeros.
     */
    private final float[] mAccelerometerReading = new float[3];
    private final float[] mMagnetometerReading = new float[3];

    private final float[] mRotationMatrix = new float[9];
    private final float[] mOrientationAngles = new float[3];

    /**
     * The angle the arrow was last animated to. The next animation starts from here, so rotation
     * continues smoothly from where it stopped.
     */
    private float mCurrentDegree;
    private SensorManager mSensorManager;
    private View ivArrow;
    private Location currentLocation;

    public CompassView(Context context) {
        super(context);
        inflate(context);
        mSensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context);
        mSensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
    }

    private void inflate(Context context) {
        ivArrow = LayoutInflater.from(context).inflate(R.layout.qibla, this, true).findViewById(R.id.ivArrow);
    }

    // Get readings from accelerometer and magnetometer.
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // An event from either sensor triggers a full recompute and a new animation.
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(sensorEvent.values, 0, mAccelerometerReading,
                    0, mAccelerometerReading.length);
        }
        else if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(sensorEvent.values, 0, mMagnetometerReading,
                    0, mMagnetometerReading.length);
        }

        updateOrientationAngles();

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    // Compute the three orientation angles based on the most recent readings from
    // the device's accelerometer and magnetometer.
    public void updateOrientationAngles() {
        // Update rotation matrix, which is needed to update orientation angles.
        SensorManager.getRotationMatrix(mRotationMatrix, null,
                mAccelerometerReading, mMagnetometerReading);

        SensorManager.getOrientation(mRotationMatrix, mOrientationAngles);

        // Index 0 is the azimuth in radians, from -π to π. The Kaaba bearing is subtracted while
        // both are still in radians, before converting to degrees.
        float azimuthInDegreesToKaaba = (float) Math.toDegrees(calculateAzimutToKaaba(mOrientationAngles[0]));

        float fromDegree = mCurrentDegree;
        float toDegree = -(azimuthInDegreesToKaaba);

        RotateAnimation ra = new RotateAnimation(fromDegree, toDegree,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        ra.setDuration(250);
        // Keeps the arrow at its final angle after the 250 ms animation ends. A new animation
        // replaces one still running.
        ra.setFillAfter(true);

        ivArrow.startAnimation(ra);
        mCurrentDegree = toDegree;

        // "mOrientationAngles" now has up-to-date information.
    }

    /**
     * Returns azimuth minus the bearing from the current location, both in radians: the arrow,
     * turned by its negative, points along the bearing whatever way the device faces. Without a
     * location it returns 0, not the azimuth, so the arrow rests at 0 degrees.
     */
    private double calculateAzimutToKaaba(double azimuth) {
        if (currentLocation == null)
            return 0;

        // Convert coordinates to radians first
        LatLng kaabaLocInRad = new LatLng(Math.toRadians(KAABA_COORDINATES.latitude),
                Math.toRadians(KAABA_COORDINATES.longitude));
        LatLng currentLocInRad = new LatLng(Math.toRadians(currentLocation.getLatitude()),
                Math.toRadians(currentLocation.getLongitude()));

        // This is the great-circle initial bearing, atan2(sin Δλ, cos φ1·tan φ2 − sin φ1·cos Δλ),
        // measured from north. For a point due south on the same longitude, Δλ = 0 gives atan2(0,
        // positive) = 0, which is north.
        double angle = Math.atan2(Math.sin(kaabaLocInRad.longitude - currentLocInRad.longitude),
                Math.cos(currentLocInRad.latitude) * Math.tan(kaabaLocInRad.latitude) - Math.sin(currentLocInRad.latitude) * Math.cos(kaabaLocInRad.longitude - currentLocInRad.longitude)) ;

        return azimuth - angle;
    }

    public void startReading() {
        // API 19 added the overload that also takes a maximum report latency.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_NORMAL, SensorManager.SENSOR_DELAY_UI);
            mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL, SensorManager.SENSOR_DELAY_UI);
        } else {
            mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_NORMAL);
            mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stopReading() {
        // Removes both sensors in one call. Call it with every startReading so the sensors do not
        // keep running.
        mSensorManager.unregisterListener(this);
    }

    /**
     * Recomputes at once using the stored readings, even if no sensor event has arrived yet.
     */
    public void updateLocation(Location location) {
        currentLocation = location;
        updateOrientationAngles();
    }
}
