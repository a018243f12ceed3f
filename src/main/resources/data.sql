-- Seed rows that the pages read before anything is entered. Each merge matches its row by code, so a second start changes nothing.
merge into LOOKUP (lookupGroupCode, lookupCode, lookupValue) key (lookupGroupCode, lookupCode) values ('STATUS', 'ACT', 'Active');
merge into LOOKUP (lookupGroupCode, lookupCode, lookupValue) key (lookupGroupCode, lookupCode) values ('STATUS', 'INA', 'Inactive');
merge into LOOKUP (lookupGroupCode, lookupCode, lookupValue) key (lookupGroupCode, lookupCode) values ('CURRENCY_ALPHABET', 'IDR', 'IDR - Rupiah');
merge into LOOKUP (lookupGroupCode, lookupCode, lookupValue) key (lookupGroupCode, lookupCode) values ('CURRENCY_ALPHABET', 'USD', 'USD - US Dollar');
merge into LOOKUP (lookupGroupCode, lookupCode, lookupValue) key (lookupGroupCode, lookupCode) values ('FUND_TYPE', 'CURRENT_ACCOUNT', 'Current Account');
merge into LOOKUP (lookupGroupCode, lookupCode, lookupValue) key (lookupGroupCode, lookupCode) values ('FUND_TYPE', 'SAVING_ACCOUNT', 'Saving Account');
merge into LOOKUP (lookupGroupCode, lookupCode, lookupValue) key (lookupGroupCode, lookupCode) values ('CONTACT_TYPE', 'EMAIL', 'Email');
merge into LOOKUP (lookupGroupCode, lookupCode, lookupValue) key (lookupGroupCode, lookupCode) values ('CONTACT_TYPE', 'PHONE', 'Phone');
merge into LOOKUP (lookupGroupCode, lookupCode, lookupValue) key (lookupGroupCode, lookupCode) values ('CONTACT_TYPE', 'CT_XX', 'Other');
merge into COUNTRY (countryCode, countryValue) key (countryCode) values ('ID', 'Indonesia');
merge into COUNTRY (countryCode, countryValue) key (countryCode) values ('SG', 'Singapore');
merge into PROVINCE (provinceCode, provinceValue, COUNTRY_ID) key (provinceCode) values ('JK', 'DKI Jakarta', (select countryId from COUNTRY where countryCode = 'ID'));
merge into PROVINCE (provinceCode, provinceValue, COUNTRY_ID) key (provinceCode) values ('JB', 'Jawa Barat', (select countryId from COUNTRY where countryCode = 'ID'));
merge into PROVINCE (provinceCode, provinceValue, COUNTRY_ID) key (provinceCode) values ('SGC', 'Central Region', (select countryId from COUNTRY where countryCode = 'SG'));
merge into CITY (cityCode, cityValue, PROVINCE_ID) key (cityCode) values ('JKT', 'Jakarta Pusat', (select provinceId from PROVINCE where provinceCode = 'JK'));
merge into CITY (cityCode, cityValue, PROVINCE_ID) key (cityCode) values ('JKS', 'Jakarta Selatan', (select provinceId from PROVINCE where provinceCode = 'JK'));
merge into CITY (cityCode, cityValue, PROVINCE_ID) key (cityCode) values ('BDG', 'Bandung', (select provinceId from PROVINCE where provinceCode = 'JB'));
merge into CITY (cityCode, cityValue, PROVINCE_ID) key (cityCode) values ('BKS', 'Bekasi', (select provinceId from PROVINCE where provinceCode = 'JB'));
merge into CITY (cityCode, cityValue, PROVINCE_ID) key (cityCode) values ('SGP', 'Singapore', (select provinceId from PROVINCE where provinceCode = 'SGC'));
merge into BANK (bankCode, bankName) key (bankCode) values ('014', 'Bank Central Asia');
merge into BANK (bankCode, bankName) key (bankCode) values ('008', 'Bank Mandiri');
merge into BANK (bankCode, bankName) key (bankCode) values ('009', 'Bank Negara Indonesia');
merge into FUNCTION_GROUP (functionGroupCode, name, description) key (functionGroupCode) values ('CO_BUS_ADM', 'CO Business Admin', 'Administers its own CO');
merge into FUNCTION_GROUP (functionGroupCode, name, description) key (functionGroupCode) values ('CO_OPR', 'CO Operator', 'Operates its own CO');
merge into FUNCTION_GROUP (functionGroupCode, name, description) key (functionGroupCode) values ('BANK_ADM', 'Bank Administrator', 'Administers every CO');
merge into SYSTEM_PARAMETER (systemParameterCode, systemParameterValue) key (systemParameterCode) values ('MAX_ROW_PER_PAGE', '10');
merge into SYSTEM_PARAMETER (systemParameterCode, systemParameterValue) key (systemParameterCode) values ('MIN_LENGTH_PASSWORD', '8');
merge into SYSTEM_PARAMETER (systemParameterCode, systemParameterValue) key (systemParameterCode) values ('MAX_LENGTH_PASSWORD', '20');
merge into SYSTEM_PARAMETER (systemParameterCode, systemParameterValue) key (systemParameterCode) values ('MAX_IMAGE_SIZE', '3000000');
merge into NOTIFICATION_TRANSACTION_TYPE (code, name) key (code) values ('CO_NOTIF', 'CO transaction notification');
-- The administrator is added once: a password changed later stays.
insert into USERS (loginId, password, name, email, type, status, securityId, effectiveDateFrom, FUNCTION_GROUP_ID)
	select 'admin', '$2a$10$uAMvC7u3amSfYHXRzPShF.muzSHUNMB/prxhOYww.VnyP5yF32/mO', 'Administrator', 'admin@bank.example', 'BANK_ADM', 'ACT', 'admin', current_timestamp, functionGroupId
	from FUNCTION_GROUP where functionGroupCode = 'BANK_ADM' and not exists (select 1 from USERS where loginId = 'admin');
