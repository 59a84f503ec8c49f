package com.ixrorio.hsp;

import XDR.IMessage;

import com.ixrorio.hsp.xdr.hsp13.request.ReqToastGuestLogin;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastGuestLogin;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** A second member on another device: a guest that sends its requests to the stand-in server's MRS endpoint. */
final class OtherMember {
	final long memberNo;

	OtherMember(String device) throws Exception {
		ReqToastGuestLogin login = new ReqToastGuestLogin();
		login.clientUUID = device;
		memberNo = send(login, new AnsToastGuestLogin()).memberData.memberNo;
	}

	/** Sends a request and loads its answer. */
	<T extends IMessage> T send(IMessage request, T answer) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:18780/mrs").openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(request.Save());
		}
		try (InputStream in = connection.getInputStream()) {
			answer.Load(in.readAllBytes(), 0);
		}
		return answer;
	}
}
