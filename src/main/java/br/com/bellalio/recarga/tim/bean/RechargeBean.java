/*
 * Holds the user's recharge choice and turns it into a JSON request body with Gson. getJson
 * truncates the amount to an int and builds a RechargeRequest. RechargeRequest's nested beans copy
 * the customer and its single credit card into a reduced shape, and Gson writes their field names
 * as the JSON keys. OthersRecharge and FirstRecharge build smaller shapes that carry the card's
 * cvv and token, and FirstRecharge also carries some customer data.
 */
package br.com.bellalio.recarga.tim.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RechargeBean implements Serializable {

	private static final long serialVersionUID = 6233154374456253725L;

	public CustomerBean customer;

	public String msisdn; //Numero de telefone escolhido para recarga
	public double value; //Valor escolhido para recarga
	public int diaProgramado; //Dia de recorrencia escolhido
	public int requestCode; //Codigo de envio da requisicao de recarga
	public String modality; //Informa se a recarga e´ programada ou refil

	/**
	 * Gson omits null fields by default, so any optional value left unset below is dropped from
	 * the JSON instead of being sent empty.
	 */
	private class RechargeRequest {
		public int value;
		public myCustomerBean customer;
		public String msisdn;


		public RechargeRequest(int value, CustomerBean customer, String msisdn) {
			this.value = value;
			// customer and its creditCard must be non-null, since the nested constructors read their
			// fields directly.
			this.customer = new myCustomerBean(customer);
			this.msisdn = msisdn;
		}

		public String getJson() {
			Type requestType = new TypeToken<RechargeRequest>() {
			}.getType();
			Gson gson = new GsonBuilder().create();
			return gson.toJson(this, requestType);
		}

		private class myCustomerBean {
			public boolean optInNewsletter;
			public boolean optInReceipt;
			public String email;
			public String name;
			public String cpf;
			public List<MyCreditCardBean> creditCard;

			public myCustomerBean(CustomerBean customer) {

				// The list always holds exactly one card, built from the customer's creditCard.
				this.creditCard = new ArrayList<RechargeRequest.myCustomerBean.MyCreditCardBean>();
				this.optInNewsletter = customer.optInNewsletter;
				this.optInReceipt = customer.optInReceipt;
				// A null or empty name, email or cpf stays null, so that key is missing from the
				// JSON.
				if(customer.name!=null&&!customer.name.isEmpty())
					this.name = customer.name;
				if(customer.email!=null&&!customer.email.isEmpty())
					this.email = customer.email;
				if(customer.cpf!=null&&!customer.cpf.isEmpty())
					this.cpf = customer.cpf;

				this.creditCard.add(new MyCreditCardBean(customer.creditCard));
			}

			private class MyCreditCardBean {
				String cvv;
				String pan;
				int mes;
				int ano;
				String cardToken;
				String name;

				/**
				 * These fields are package-private, but Gson reads them by reflection. mes and ano
				 * stay 0 when unset and are still written, because primitives are never null.
				 */
				public MyCreditCardBean(CreditCardBean creditCard) {
					this.cvv = creditCard.cvv;
					if(creditCard.number!=null&&!creditCard.number.isEmpty())
						pan = creditCard.number;
					if(creditCard.month!=null&&!creditCard.month.isEmpty())
						mes = Integer.parseInt(creditCard.month);
					if(creditCard.year!=null&&!creditCard.year.isEmpty())
						ano = Integer.parseInt("20"+creditCard.year);
					if(creditCard.cardToken!=null&&!creditCard.cardToken.isEmpty())
						cardToken = creditCard.cardToken;
				}
			}

		}
	}

	/**
	 * Other payload shape, in which the customer carries only the card's cvv and token.
	 */
	private class OthersRecharge {
		public int value;
		public myCustomerBean customer;
		public String msisdn;


		public OthersRecharge(int value, CustomerBean customer, String msisdn) {
			this.value = value;
			this.customer = new myCustomerBean(customer);
			this.msisdn = msisdn;
		}

		public String getJson() {
			Type requestType = new TypeToken<OthersRecharge>() {
			}.getType();
			Gson gson = new GsonBuilder().create();
			return gson.toJson(this, requestType);
		}

		private class myCustomerBean {

			public MyCreditCardBean creditCard;
			public myCustomerBean(CustomerBean customer) {

				this.creditCard =new MyCreditCardBean(customer.creditCard);
			}

			private class MyCreditCardBean {
				String cvv;
				String cardToken;

				public MyCreditCardBean(CreditCardBean creditCard) {
					this.cvv = creditCard.cvv;
					this.cardToken = creditCard.cardToken;
				}
			}
		}
	}

	/**
	 * Other payload shape with email, name, opt-ins and the card's cvv and token. The values are
	 * copied without empty checks, so empty strings are sent as they are.
	 */
	private class FirstRecharge {
		public int value;
		public MyCustomerBean customer;
		public String msisdn;


		public FirstRecharge(int value, CustomerBean customer, String msisdn) {
			this.value = value;
			this.customer = new MyCustomerBean(customer);
			this.msisdn = msisdn;
		}

		public String getJson() {
			Type requestType = new TypeToken<FirstRecharge>() {
			}.getType();
			Gson gson = new GsonBuilder().create();
			return gson.toJson(this, requestType);
		}

		private class MyCustomerBean {
			public String email;
			public String name;
			public MyCreditCardBean creditCard;
			/**
			 * The JSON key is this field name exactly as written.
			 */
			public boolean optInNewletter;
			public boolean optInReceipt;


			public MyCustomerBean(CustomerBean customer) {

				email = customer.email;
				name = customer.name;
				this.optInNewletter = customer.optInNewsletter;
				this.optInReceipt = customer.optInReceipt;
				this.creditCard = new MyCreditCardBean(customer.creditCard);
			}

			private class MyCreditCardBean {
				String cvv;
				String cardToken;

				public MyCreditCardBean(CreditCardBean creditCard) {
					this.cvv = creditCard.cvv;
					this.cardToken = creditCard.cardToken;
				}
			}

		}
	}

	/**
	 * The cast truncates toward zero, so a value of 15.99 is sent as 15.
	 */
	public String getJson() {
		return new RechargeRequest((int) value, customer, msisdn).getJson();
	}

	/**
	 * Returns true for any non-empty modality and false for null or empty.
	 */
	public boolean isScheduled(){
		return (modality != null && !modality.isEmpty());
	}

	public void setNewCustomer(CustomerBean newCustomer){
		customer = newCustomer;
	}

}
