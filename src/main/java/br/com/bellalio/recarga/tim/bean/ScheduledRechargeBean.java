/*
 * Holds a scheduled or refill recharge setup and serializes it to JSON with Portuguese keys.
 * getScheduledJson and getRefilJson write modality on this bean itself before copying it into
 * ScheduleRechargeRequest, so the field keeps whichever value was set last. The SerializedName
 * annotations apply only when this bean itself goes through Gson. The request object uses its own
 * field names as keys.
 */
package br.com.bellalio.recarga.tim.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Scanner;

public class ScheduledRechargeBean implements Serializable {

	public String cpf;

	@SerializedName("msisdn")
	public String msisdn;

	@SerializedName("nivelDeSaldo")
	public String balanceLevel;

	@SerializedName("limiteDeRecargasMes")
	public String monthLimit;

	@SerializedName("diaRecorrencia")
	public String scheduledDay;

	@SerializedName("valorDeRecarga")
	public String value;

	@SerializedName("modalidade")
	public String modality;

	private class ScheduleRechargeRequest {
		public String cpf;
		public String msisdn;
		public String modalidade;
		public  String aniversario;
		public String quantidadeMensal;
		public String valor;
		/**
		 * Sent as a number while the other fields stay strings. Stays 0 when the balance level is
		 * null or empty.
		 */
		public double nivelDeSaldo;

		public ScheduleRechargeRequest(ScheduledRechargeBean schedule) {
			this.msisdn = schedule.msisdn;
			this.cpf = schedule.cpf;
			this.aniversario = schedule.scheduledDay;
			this.modalidade = schedule.modality;
			this.quantidadeMensal = schedule.monthLimit;
			this.valor = schedule.value;
			if(schedule.balanceLevel!=null&&!schedule.balanceLevel.isEmpty()){
				// Keeps only the first number found in the balance level text
				Scanner in = new Scanner(schedule.balanceLevel).useDelimiter("[^0-9]+");
				// For example, "R$ 20,00" yields 20. Text with no digits makes nextInt throw
				// NoSuchElementException.
				this.nivelDeSaldo = in.nextInt();
			}
		}

		public String getJson() {
			Type requestType = new TypeToken<ScheduleRechargeRequest>() {
			}.getType();
			Gson gson = new GsonBuilder().create();
			return gson.toJson(this, requestType);
		}
	}

	public String getScheduledJson() {
		modality = "PROGRAMADA";
		return new ScheduleRechargeRequest(this).getJson();
	}

	public String getRefilJson() {
		modality = "REFIL";
		return new ScheduleRechargeRequest(this).getJson();
	}

}
