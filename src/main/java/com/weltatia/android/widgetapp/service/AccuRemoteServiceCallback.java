/*
 * Binder interface through which the service pushes results back to a client: a city list, brief
 * or detail data as maps, or an integer error code. Stub is the receiving side that unpacks each
 * transaction and calls the matching method; Proxy is what the service holds for a remote client,
 * writing the interface token and argument into a Parcel. Every Proxy call is sent with
 * FLAG_ONEWAY and no reply Parcel, so the service does not wait for the client and the client's
 * exceptions do not travel back.
 */
package com.weltatia.android.widgetapp.service;

import java.util.Map;

public interface AccuRemoteServiceCallback extends android.os.IInterface
{
	
	public void cityArrived(Map cityList) throws android.os.RemoteException;
	public void briefArrived(Map briefInfo) throws android.os.RemoteException;
	public void detailArrived(Map detailInfo) throws android.os.RemoteException;
	public void errorReport(int code) throws android.os.RemoteException;
	

	public static abstract class Stub extends android.os.Binder implements com.weltatia.android.widgetapp.service.AccuRemoteServiceCallback
	{
		/**
		 * Written as the interface token by Proxy and checked by enforceInterface in onTransact;
		 * if the two processes use different strings, enforceInterface throws SecurityException.
		 */
		private static final java.lang.String DESCRIPTOR = "com.sec.android.widgetapp.service.AccuRemoteServiceCallback";
		
		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		@Override public android.os.IBinder asBinder()
		{
			return this;
		}
		
		/**
		 * Returns the local object itself when the binder lives in this process, so calls skip
		 * Parcels; otherwise it wraps the binder in a Proxy. A null binder gives null.
		 */
		public static com.weltatia.android.widgetapp.service.AccuRemoteServiceCallback asInterface(android.os.IBinder obj)
		{
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin!=null)&&(iin instanceof com.weltatia.android.widgetapp.service.AccuRemoteServiceCallback))) {
				return ((com.weltatia.android.widgetapp.service.AccuRemoteServiceCallback)iin);
			}
			return new com.weltatia.android.widgetapp.service.AccuRemoteServiceCallback.Stub.Proxy(obj);
		}
		
		
		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
		{
			// Each case checks the token, unpacks the argument and calls the method; no reply is
			// written, matching the one-way send. Unknown codes fall through to Binder's default
			// handling.
			switch (code)
			{
				case INTERFACE_TRANSACTION:
				{
					reply.writeString(DESCRIPTOR);
					return true;
				}
			
				case TRANSACTION_cityArrived:
				{
					data.enforceInterface(DESCRIPTOR);
					Map _arg0;
					// The class loader is passed so readHashMap can unmarshal the map's keys and
					// values.
					java.lang.ClassLoader cl = 	this.getClass().getClassLoader();
					_arg0 = data.readHashMap(cl);
					this.cityArrived(_arg0);
					return true;
				}
				case TRANSACTION_briefArrived:
				{
					data.enforceInterface(DESCRIPTOR);
					Map _arg0;
					java.lang.ClassLoader cl = 	this.getClass().getClassLoader();
					_arg0 = data.readHashMap(cl); 
					this.briefArrived(_arg0);
					return true;
				}
				case TRANSACTION_detailArrived:
				{
					data.enforceInterface(DESCRIPTOR);
					Map _arg0;
					java.lang.ClassLoader cl = 	this.getClass().getClassLoader();
					_arg0 = data.readHashMap(cl); 
					this.detailArrived(_arg0);
					return true;
				}
				case TRANSACTION_errorReport:
				{
					data.enforceInterface(DESCRIPTOR);
					int _arg0;
					_arg0 = data.readInt();
					this.errorReport(_arg0);
					return true;
				}

			}
			return super.onTransact(code, data, reply, flags);
		}
		
		private static class Proxy implements com.weltatia.android.widgetapp.service.AccuRemoteServiceCallback
		{
			private android.os.IBinder mRemote;
					
			Proxy(android.os.IBinder remote)
			{
				mRemote = remote;
			}
					
			@Override public android.os.IBinder asBinder()
			{
				return mRemote;
			}
					
			public void cityArrived(Map cityList) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeMap(cityList);
					// A one-way transact returns without waiting for the client, and the Parcel is
					// recycled in finally even if transact throws.
					mRemote.transact(TRANSACTION_cityArrived, _data, null, android.os.IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}

			}
			
			public void briefArrived(Map briefInfo) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeMap(briefInfo);
					mRemote.transact(TRANSACTION_briefArrived, _data, null, android.os.IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}

			}
			
			public void detailArrived(Map detailInfo) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeMap(detailInfo);
					mRemote.transact(TRANSACTION_detailArrived, _data, null, android.os.IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}

			}
			
			public void errorReport(int code) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(code);
					mRemote.transact(TRANSACTION_errorReport, _data, null, android.os.IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}

			}

		}

		/**
		 * Stub and Proxy share these codes; the remote side must number the four calls the same
		 * way.
		 */
		static final int TRANSACTION_cityArrived 	= (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_briefArrived 	= (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_detailArrived 	= (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_errorReport 	= (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
	}
}
