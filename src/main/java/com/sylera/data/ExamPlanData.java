package com.sylera.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An exam plan: the exam's name and the start of the exam and of the application, in epoch
 * milliseconds. Parcelable, so a list of plans can be put into a Bundle.
 */
public class ExamPlanData implements Parcelable {

	private String examName;
	/**
	 * Epoch milliseconds, as text; the same holds for applyStartTime.
	 */
	private String examStartTime;
	private String applyStartTime;

	public String getExamName() {
		return examName;
	}

	public String getExamStartTime() {
		return examStartTime;
	}

	public String getApplyStartTime() {
		return applyStartTime;
	}

	@Override
	public int describeContents() {
		// The parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the read order in createFromParcel: examName, examStartTime,
		// applyStartTime.
		dest.writeString(examName);
		dest.writeString(examStartTime);
		dest.writeString(applyStartTime);
	}

	public static final Parcelable.Creator<ExamPlanData> CREATOR = new Parcelable.Creator<ExamPlanData>() {
		@Override
		public ExamPlanData createFromParcel(Parcel source) {
			// Fields are read in the order writeToParcel wrote them. A null string comes back as
			// null.
			ExamPlanData data = new ExamPlanData();
			data.examName = source.readString();
			data.examStartTime = source.readString();
			data.applyStartTime = source.readString();
			return data;
		}

		@Override
		public ExamPlanData[] newArray(int size) {
			return new ExamPlanData[size];
		}
	};
}
