/*
 * Holds the data part of a server response about a user's job preferences, on top of the fields
 * BaseData provides. Each IntentionInfo pairs the available options, a cycle list and a job type
 * list, with the user's chosen job types, areas and cycles as plain strings. All fields are public
 * and also have bean getters and setters.
 */
package com.jq.jobhours;

import com.belrimex.model.BaseData;
import com.belrimex.model.Cycle;

import java.util.List;

public class Intention extends BaseData {
	public List<IntentionInfo> data;

	public List<IntentionInfo> getData() {
		return data;
	}

	public void setData(List<IntentionInfo> data) {
		this.data = data;
	}

	public class IntentionInfo {

		public List<Cycle.CycleInfo> cycle_list;
		public List<String> user_job_type;
		public List<String> user_area;
		public List<String> user_cycle;
		public List<JobInfo> job_type_list;

		public List<Cycle.CycleInfo> getCycle_list() {
			return cycle_list;
		}

		public void setCycle_list(List<Cycle.CycleInfo> cycle_list) {
			this.cycle_list = cycle_list;
		}

		public List<String> getUser_job_type() {
			return user_job_type;
		}

		public void setUser_job_type(List<String> user_job_type) {
			this.user_job_type = user_job_type;
		}

		public List<String> getUser_area() {
			return user_area;
		}

		public void setUser_area(List<String> user_area) {
			this.user_area = user_area;
		}

		public List<String> getUser_cycle() {
			return user_cycle;
		}

		public void setUser_cycle(List<String> user_cycle) {
			this.user_cycle = user_cycle;
		}

		public List<JobInfo> getJob_type_list() {
			return job_type_list;
		}

		public void setJob_type_list(List<JobInfo> job_type_list) {
			this.job_type_list = job_type_list;
		}

		/**
		 * One selectable job type: type_id is its identifier and type its display text.
		 */
		public class JobInfo {
			public String type_id;
			public String type;

			public String getType_id() {
				return type_id;
			}

			public void setType_id(String type_id) {
				this.type_id = type_id;
			}

			public String getType() {
				return type;
			}

			public void setType(String type) {
				this.type = type;
			}
		}
	}
}
