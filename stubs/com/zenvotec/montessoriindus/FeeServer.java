package com.zenvotec.montessoriindus;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the school's fee web service, which is not part of this project. It answers
 * LoadFeeDueDetailsByAdmNoMultiBranch from stubs/fees.csv: the student's fee heads of that year,
 * grouped by branch in file order, sent as a quoted JSON string, or a plain text when there are none.
 */
public class FeeServer {

    private final HttpServer m_server;

    /** Serves on 127.0.0.1 at the given port, 0 for any free one. */
    public FeeServer(int nPort) throws IOException {
        m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", nPort), 0);
        m_server.createContext("/LoadFeeDueDetailsByAdmNoMultiBranch/", this::handle);
        m_server.start();
    }

    /** The MultiBranchUrl setting that points the app here. */
    public String getUrl() {
        return "http://127.0.0.1:" + m_server.getAddress().getPort() + "/";
    }

    public void stop() {
        m_server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String strQuery = exchange.getRequestURI().getRawQuery();
        for (String strPair : strQuery == null ? new String[0] : strQuery.split("&")) {
            String[] pair = strPair.split("=", 2);
            query.put(pair[0], pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
        }
        String strAdmissionNo = query.getOrDefault("AdminNo", "");
        Map<String, StringBuilder> branches = new LinkedHashMap<>();
        for (String strLine : Files.readAllLines(Paths.get("stubs/fees.csv"), StandardCharsets.UTF_8)) {
            String[] row = strLine.split(",");
            if (row.length == 7 && row[0].equals(strAdmissionNo) && row[1].equals(query.get("PartnerID"))
                    && row[2].equals(query.get("AcademicYearID"))) {
                StringBuilder heads = branches.computeIfAbsent(row[3], branch -> new StringBuilder());
                heads.append(heads.length() == 0 ? "" : ",").append("{\"FeeHead\":").append(quote(row[4]))
                        .append(",\"HeadAmount\":").append(row[5]).append(",\"AmountPaid\":").append(row[6]).append('}');
            }
        }
        String strReply = "No fee details for admission number " + strAdmissionNo;
        if (!branches.isEmpty()) {
            StringBuilder json = new StringBuilder("{\"MBPROFILE\":[{\"AdmissionNo\":" + quote(strAdmissionNo) + "}]");
            branches.forEach((branch, heads) -> json.append(',').append(quote(branch)).append(":[").append(heads).append(']'));
            strReply = quote(json.append('}').toString());
        }
        byte[] body = strReply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String quote(String strText) {
        return '"' + strText.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
